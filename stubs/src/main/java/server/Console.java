// Stand-in for the server that hosts the plug-in: loads its jar as a server does, then reads lines that
// say what players (or the console) do, fires the events, runs the commands and prints what happened.
package server;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Console {
	private final File folder;
	private final PrintStream out;
	private final World world = new World();
	private final CommandSender console = new CommandSender() {
		@Override
		public void sendMessage(String message) {
			out.println("CONSOLE: " + message);
		}

		@Override
		public boolean hasPermission(String permission) {
			return true;
		}
	};
	/** The game mode each player left with, which a server keeps for their next join. */
	private final Map<String, GameMode> gameModes = new HashMap<>();
	private JavaPlugin plugin;

	/** A server in that working folder, printing to out; its one world's spawn starts at 0 64 0. */
	public Console(File folder, PrintStream out) {
		this.folder = folder;
		this.out = out;
		world.setSpawnLocation(0, 64, 0);
	}

	/** Usage: Console PLUGIN.jar, then one line a step on standard input. */
	public static void main(String[] args) throws Exception {
		Console server = new Console(new File("."), System.out);
		server.load(new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}, Console.class.getClassLoader()));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			server.play(line);
		}
	}

	/**
	 * Loads the plug-in that plugin.yml in the class loader describes: creates its main class, gives it its
	 * name, commands and data folder plugins/NAME, and enables it.
	 */
	@SuppressWarnings("unchecked")
	public JavaPlugin load(ClassLoader loader) throws Exception {
		Map<String, Object> description;
		try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
			description = new Yaml().load(in);
		}
		String name = (String) description.get("name");
		plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(name, new File(folder, "plugins/" + name), ((Map<String, Object>) description.get("commands")).keySet());
		Bukkit.getPluginManager().enablePlugin(plugin);
		return plugin;
	}

	/** Sends every player off and disables the plug-in. */
	public void close() {
		Bukkit.players().clear();
		Bukkit.getPluginManager().disablePlugin(plugin);
	}

	/** Plays one line; an exception from the plug-in is printed in one line. */
	public void play(String line) {
		String[] words = line.trim().split("\\s+");
		try {
			if (words[0].startsWith("/")) {
				command(console, words, 0);
			} else if (words.length > 1 && words[1].startsWith("/")) {
				command(player(words[0]), words, 1);
			} else if (!line.isBlank()) {
				step(words);
			}
		} catch (Exception e) {
			out.println("error: " + (e.getCause() != null ? e.getCause() : e));
		}
	}

	private void step(String[] words) {
		switch (words[0]) {
		case "join" -> join(words[1], Arrays.copyOfRange(words, 2, words.length));
		case "quit" -> quit(player(words[1]));
		case "move" -> player(words[1]).teleport(new Location(world, Double.parseDouble(words[2]),
				Double.parseDouble(words[3]), Double.parseDouble(words[4])));
		case "place" -> report("place", new BlockPlaceEvent(player(words[1])));
		case "break" -> report("break", new BlockBreakEvent(player(words[1])));
		case "damage" -> report("damage", new EntityDamageEvent(player(words[1]), DamageCause.valueOf(words[2])));
		case "hit" -> report("hit", new EntityDamageByEntityEvent(player(words[1]), player(words[2]),
				DamageCause.ENTITY_ATTACK));
		case "look" -> look(player(words[1]));
		default -> out.println("unknown line: " + String.join(" ", words));
		}
	}

	private Player player(String name) {
		Player player = Bukkit.getPlayer(name);
		if (player == null) {
			throw new IllegalArgumentException(name + " is not online");
		}
		return player;
	}

	private void command(CommandSender sender, String[] words, int at) {
		String label = words[at].substring(1);
		PluginCommand command = plugin.getCommand(label.toLowerCase());
		if (command == null) {
			sender.sendMessage("Unknown command.");
			return;
		}
		command.getExecutor().onCommand(sender, command, label, Arrays.copyOfRange(words, at + 1, words.length));
	}

	/** A player with those permissions joins at 8 64 8, in the game mode they left with. */
	private void join(String name, String[] permissions) {
		// Always at 8 64 8; a server puts a newcomer near the world spawn and a returning player
		// where they left.
		Player player = new Player(name, new Location(world, 8, 64, 8), new HashSet<>(Arrays.asList(permissions)), out);
		if (gameModes.containsKey(name)) player.setGameMode(gameModes.get(name));
		Bukkit.players().put(name, player);
		// Plain text, unlike a Bukkit server, whose default join message is yellow.
		PlayerJoinEvent event = new PlayerJoinEvent(player, name + " joined the game");
		Bukkit.getPluginManager().callEvent(event);
		out.println("join message: " + event.getJoinMessage());
	}

	private void quit(Player player) {
		try {
			PlayerQuitEvent event = new PlayerQuitEvent(player, player.getName() + " left the game");
			Bukkit.getPluginManager().callEvent(event);
			out.println("quit message: " + event.getQuitMessage());
		} finally {
			gameModes.put(player.getName(), player.getGameMode());
			Bukkit.players().remove(player.getName());
		}
	}

	private void report(String what, Event event) {
		Bukkit.getPluginManager().callEvent(event);
		out.println(what + (event.isCancelled() ? " cancelled" : " allowed"));
	}

	private void look(Player player) {
		out.println(player.getName() + " at " + player.getLocation() + ", " + player.getGameMode() + ", flight "
				+ player.getAllowFlight());
		ItemStack[] items = player.getInventory().getContents();
		for (int slot = 0; slot < items.length; slot++) {
			if (items[slot] != null) {
				out.println("  slot " + slot + ": " + items[slot].getType() + " " + items[slot].getItemMeta().getDisplayName()
						+ " " + items[slot].getItemMeta().getLore());
			}
		}
	}
}
