/*
 * Drives the hub plug-in end to end through the stub server console. Each test starts a fresh
 * Console in a temporary folder, loads the plug-in from the test class path, feeds it text lines
 * and compares what those lines printed. Some tests change the in-memory config with
 * getConfig().set before playing, and the assertions expect the plug-in to see that without a
 * reload. One test edits config.yml on disk instead, and then needs /wl reload.
 */
package ru.renleren.hub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.command.CommandExecutor;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import server.Console;

/** Plays the plug-in's jobs through the server console, which loads it from plugin.yml as a server does. */
public class HubTest {
	/**
	 * Steve's welcome as his own chat lines, with the colour codes already turned into section
	 * signs; tests where the welcome is on begin their expected output with it.
	 */
	private static final String WELCOME = "Steve: §fWelcome to the hub!\nSteve: §f§7/spawn brings you back here.\n";
	/**
	 * The look line for a wand in index 0; the PvP test changes the index to check that config
	 * Slot 2 lands in index 1.
	 */
	private static final String WAND = "  slot 0: BLAZE_ROD §r§cPvP wand [§r§7Hit a player who holds one too.]\n";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * Shared by the Console and every player, so one buffer holds all output in the order it was
	 * printed.
	 */
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private Console server;
	private JavaPlugin plugin;

	@Before
	public void start() throws Exception {
		server = new Console(folder.getRoot(), new PrintStream(out, true, StandardCharsets.UTF_8));
		// Loading enables the plug-in, so config.yml has already been saved when each test body
		// starts.
		plugin = server.load(getClass().getClassLoader());
	}

	@After
	public void stop() {
		// Bukkit's player map and plugin manager are static, so without this, players and
		// listeners from one test would carry into the next.
		server.close();
	}

	/** Plays the lines and returns what they printed. */
	private String play(String... lines) {
		// Resetting first makes the result hold only the output of these lines.
		out.reset();
		for (String line : lines) {
			server.play(line);
		}
		return out.toString(StandardCharsets.UTF_8);
	}

	@Test
	public void startSavesTheConfigAndSetsOneExecutorOnTheFiveCommands() {
		assertTrue(new File(folder.getRoot(), "plugins/Hub/config.yml").isFile());
		CommandExecutor executor = plugin.getCommand("setspawn").getExecutor();
		assertTrue(executor instanceof Commands);
		for (String name : new String[] {"spawn", "edit", "wl", "fly"}) {
			assertSame(executor, plugin.getCommand(name).getExecutor());
		}
	}

	@Test
	public void joinGreetsArmsAndTeleportsThePlayer() {
		// Steve joins with no permissions yet gets the welcome, the grey join message and the
		// wand; the Console places him at 8 64 8, so 0 64 0 proves the spawn teleport ran.
		assertEquals(WELCOME + "join message: §7Steve joined\nSteve at 0.0 64.0 0.0, SURVIVAL, flight false\n" + WAND,
				play("join Steve", "look Steve"));
		assertTrue(play("join Alex winterhub.OnJoin.JoinMessage").endsWith("join message: §6[VIP] Alex joined\n"));
	}

	@Test
	public void quitMessageIsChosenByPermission() {
		play("join Steve", "join Alex winterhub.OnQuit.QuitMessage");
		assertEquals("quit message: §7Steve left\nquit message: §6[VIP] Alex left\n", play("quit Steve", "quit Alex"));
	}

	@Test
	public void setSpawnMovesTheSpawnToTheBlockUnderThePlayer() {
		// 3.7 70 -2.2 floors to block 3 70 -3, which Alex's look then shows as the new spawn.
		play("join Steve winterhub.Commands.SetSpawn", "move Steve 3.7 70 -2.2");
		assertEquals("Steve: §aSpawn set.\n", play("Steve /setspawn"));
		assertTrue(play("join Alex", "look Alex").contains("Alex at 3.0 70.0 -3.0"));
	}

	@Test
	public void spawnTeleportsWithOrWithoutMessage() {
		play("join Steve", "move Steve 5 64 5");
		assertEquals("Steve: §aTeleported to spawn.\n", play("Steve /spawn"));
		assertEquals("0.0 64.0 0.0", Bukkit.getPlayer("Steve").getLocation().toString());
		// With %null% the teleport still happens but prints nothing.
		plugin.getConfig().set("Settings.Commands.Spawn&SetSpawn.Messages.OnTeleport", "%null%");
		assertEquals("", play("move Steve 5 64 5", "Steve /spawn"));
		assertEquals("0.0 64.0 0.0", Bukkit.getPlayer("Steve").getLocation().toString());
	}

	@Test
	public void editSwitchesToCreativeAndRestoresTheRecordedMode() {
		play("join Steve winterhub.Commands.Edit");
		Player steve = Bukkit.getPlayer("Steve");
		// Starting from ADVENTURE shows that /edit restores the recorded mode and not a fixed one.
		steve.setGameMode(GameMode.ADVENTURE);
		assertEquals("Steve: §aEdit mode on.\n", play("Steve /edit"));
		assertEquals(GameMode.CREATIVE, steve.getGameMode());
		assertEquals("Steve: §cEdit mode off.\n", play("Steve /edit"));
		assertEquals(GameMode.ADVENTURE, steve.getGameMode());
	}

	@Test
	public void buildingNeedsEditModeWhichEveryJoinTurnsOff() {
		play("join Steve winterhub.Commands.Edit", "join Alex");
		// The replace drops the edit-on line so that only the event reports are compared.
		assertEquals("place cancelled\nbreak cancelled\nplace allowed\nbreak allowed\nplace cancelled\n",
				play("place Steve", "break Steve", "Steve /edit", "place Steve", "break Steve", "place Alex").replace(
						"Steve: §aEdit mode on.\n", ""));
		assertTrue(play("quit Steve", "join Steve", "place Steve").endsWith("place cancelled\n"));
		// The Console brings back the mode a player quit with, so SURVIVAL here shows Steve was
		// not left in CREATIVE.
		assertEquals(GameMode.SURVIVAL, Bukkit.getPlayer("Steve").getGameMode());
	}

	@Test
	public void reloadAtTheConsoleAppliesTheEditedConfigWithoutDoublingListeners() throws Exception {
		Path config = folder.getRoot().toPath().resolve("plugins/Hub/config.yml");
		// Only the file changes; the loaded config keeps the old text until /wl reload.
		Files.writeString(config, Files.readString(config).replace("Teleported to spawn.", "Back at spawn."));
		assertEquals("CONSOLE: Successfully!\n", play("/wl reload"));
		// One welcome and one join message: a listener registered twice would print the welcome
		// twice.
		assertEquals(WELCOME + "join message: §7Steve joined\nSteve: §aBack at spawn.\n", play("join Steve", "Steve /spawn"));
		assertEquals("CONSOLE: Soon, only /wl reload\n", play("/wl"));
	}

	@Test
	public void flyTogglesOwnAndOtherPlayersFlight() {
		play("join Steve winterhub.Commands.Fly winterhub.Commands.Fly.Other", "join Alex");
		// "alex" finds Alex because Bukkit's player map ignores case.
		assertEquals("Steve: §aFlight on, Steve.\nSteve: §cFlight off, Steve.\n"
				+ "Alex: §aSteve gave you flight, Alex.\nSteve: §aSteve, you gave Alex flight.\n",
				play("Steve /fly", "Steve /fly Steve", "Steve /fly alex"));
		assertFalse(Bukkit.getPlayer("Steve").getAllowFlight());
		assertTrue(Bukkit.getPlayer("Alex").getAllowFlight());
		assertEquals("Alex: §cSteve took your flight, Alex.\nSteve: §cSteve, you took flight from Alex.\n"
				+ "Steve: §c[Hub] Nobody is not online.\n", play("Steve /fly Alex", "Steve /fly Nobody"));
	}

	@Test
	public void onlyMeleeBetweenTwoWandHoldersAndVoidDamageGoThrough() {
		play("join Steve");
		// Set after Steve joins, so his wand stays at index 0 while Alex's goes to index 1.
		plugin.getConfig().set("Settings.OnJoin.GetPVPwand.Slot", 2);
		play("join Alex");
		// FALL is cancelled but VOID passes. Steve hitting himself passes because the hand reads
		// index 0 on both sides. Hits between Steve and Alex are cancelled because Alex's wand
		// sits at index 1.
		assertEquals("damage cancelled\ndamage allowed\nhit allowed\nhit cancelled\nhit cancelled\n",
				play("damage Steve FALL", "damage Steve VOID", "hit Steve Steve", "hit Steve Alex", "hit Alex Steve"));
		assertTrue(play("look Alex").endsWith(WAND.replace("slot 0", "slot 1")));
	}

	@Test
	public void withoutPermissionEachCommandSendsTheError() {
		play("join Steve", "join Alex");
		assertEquals("Alex: §c[Hub] You have no permission.\n".repeat(5),
				play("Alex /setspawn", "Alex /edit", "Alex /wl reload", "Alex /fly", "Alex /fly Steve"));
	}

	@Test
	public void theConsoleIsRefusedPlayerCommands() {
		// The console passes every permission check but is still refused because it is not a
		// player.
		assertEquals("CONSOLE: This command only for players.\n".repeat(3), play("/setspawn", "/spawn", "/edit"));
	}

	@Test
	public void ifHasPermissionGivesTheWandTeleportAndWelcomeToHoldersOnly() {
		for (String part : new String[] {"GetPVPwand", "TeleportToSpawn", "WelcomeMessage"}) {
			plugin.getConfig().set("Settings.OnJoin." + part + ".IfHasPermission", true);
		}
		assertEquals(WELCOME + "join message: §7Steve joined\nSteve at 0.0 64.0 0.0, SURVIVAL, flight false\n" + WAND,
				play("join Steve winterhub.OnJoin.GetPVPwand winterhub.OnJoin.TeleportToSpawn winterhub.OnJoin.WelcomeMessage",
						"look Steve"));
		// Without the three permissions, Alex gets no welcome and no wand and stays at the
		// Console's 8 64 8, though the join message is still formatted.
		assertEquals("join message: §7Alex joined\nAlex at 8.0 64.0 8.0, SURVIVAL, flight false\n", play("join Alex", "look Alex"));
	}

	@Test
	public void switchesSetToFalseTurnTheirFeaturesOff() {
		for (String part : new String[] {"OnJoin.JoinMessage", "OnJoin.GetPVPwand", "OnJoin.TeleportToSpawn",
				"OnJoin.WelcomeMessage", "OnQuit.QuitMessage", "Commands.Spawn&SetSpawn", "Commands.Edit", "Commands.Fly"}) {
			plugin.getConfig().set("Settings." + part + ".Enabled", false);
		}
		// With every Enabled switch off, the server's default join and quit messages come through,
		// the player stays at 8 64 8, building and damage are allowed, and the commands print
		// nothing.
		assertEquals("join message: Steve joined the game\nSteve at 8.0 64.0 8.0, SURVIVAL, flight false\n"
				+ "place allowed\ndamage allowed\nquit message: Steve left the game\n",
				play("join Steve winterhub.Commands.SetSpawn winterhub.Commands.Edit winterhub.Commands.Fly", "Steve /setspawn",
						"Steve /spawn", "Steve /edit", "Steve /fly", "look Steve", "place Steve", "damage Steve FALL", "quit Steve"));
	}
}
