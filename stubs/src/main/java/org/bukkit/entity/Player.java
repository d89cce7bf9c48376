// Stand-in for the Bukkit API: an online player, whose messages go to the server console's output.
package org.bukkit.entity;

import java.io.PrintStream;
import java.util.Set;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class Player implements CommandSender, Entity {
	private final String name;
	private final Set<String> permissions;
	private final PrintStream out;
	private final PlayerInventory inventory = new PlayerInventory();
	private Location location;
	private GameMode gameMode = GameMode.SURVIVAL;
	private boolean allowFlight;

	public Player(String name, Location location, Set<String> permissions, PrintStream out) {
		this.name = name;
		this.location = location;
		this.permissions = permissions;
		this.out = out;
	}

	public String getName() {
		return name;
	}

	@Override
	public void sendMessage(String message) {
		out.println(name + ": " + message);
	}

	@Override
	public boolean hasPermission(String permission) {
		// Only the listed permissions count; Bukkit also weighs operator status and permission
		// defaults.
		return permissions.contains(permission);
	}

	public Location getLocation() {
		return location;
	}

	public World getWorld() {
		return location.getWorld();
	}

	public void teleport(Location location) {
		this.location = location;
	}

	public GameMode getGameMode() {
		return gameMode;
	}

	public void setGameMode(GameMode gameMode) {
		this.gameMode = gameMode;
	}

	public boolean getAllowFlight() {
		return allowFlight;
	}

	public void setAllowFlight(boolean allowFlight) {
		this.allowFlight = allowFlight;
	}

	public PlayerInventory getInventory() {
		return inventory;
	}

	/** The item at inventory index 0, which the player holds; an AIR stack when it is empty. */
	public ItemStack getItemInHand() {
		// Always index 0, unlike Bukkit, which gives the stack in the selected hotbar slot.
		ItemStack item = inventory.getContents()[0];
		return item != null ? item : new ItemStack(Material.AIR);
	}
}
