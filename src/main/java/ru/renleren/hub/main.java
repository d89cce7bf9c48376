package ru.renleren.hub;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The plug-in's start: saves the default config, registers the listener and sets one executor on the
 * five commands.
 */
public class main extends JavaPlugin {

	@Override
	public void onEnable() {
		saveDefaultConfig();
		Bukkit.getPluginManager().registerEvents(new Events(this), this);
		Commands commands = new Commands(this);
		for (String name : new String[] {"setspawn", "spawn", "edit", "wl", "fly"}) {
			// getCommand gives null for a name plugin.yml does not declare, so each name here must
			// be declared there.
			getCommand(name).setExecutor(commands);
		}
	}
}
