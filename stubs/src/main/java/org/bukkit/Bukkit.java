// Stand-in for the Bukkit API: the server's static entry point.
package org.bukkit;

import java.util.Map;
import java.util.TreeMap;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public final class Bukkit {
	private static final PluginManager pluginManager = new PluginManager();
	private static final Map<String, Player> players = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

	private Bukkit() {
	}

	public static PluginManager getPluginManager() {
		return pluginManager;
	}

	/** The online player of that name, whatever its case, or null. */
	public static Player getPlayer(String name) {
		// Whole names only, in any case; Bukkit's getPlayer also matches a prefix.
		return players.get(name);
	}

	/** The online players by name, which the server console adds and removes. */
	public static Map<String, Player> players() {
		return players;
	}
}
