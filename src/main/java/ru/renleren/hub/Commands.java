/*
 * Handles the plugin's chat commands in one onCommand that branches on the command name: setspawn
 * and spawn, edit, wl and fly. Each message text and on/off switch is read from the plugin
 * configuration at the moment it is needed, so new values apply after /wl reload. The edit command
 * also writes per-player keys (the player's name plus "Edit" or "GMBeforeEdit") into that same
 * configuration. The block handlers in Events read those keys to decide whether a player may
 * build. Every path returns true, so the server never prints the command's usage text.
 */
package ru.renleren.hub;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Commands implements CommandExecutor {	
	
	/**
	 * Plugin instance whose configuration supplies all texts and switches and also holds the
	 * per-player edit state.
	 */
	main pl;
	public Commands(main plugin) {
		this.pl = plugin;
	}
	/**
	 * The command checks are separate ifs, not else-ifs, but only the block matching the command's
	 * single name acts. p is null for the console or other non-player senders, so the player-only
	 * blocks test the sender before touching p.
	 */
	public boolean onCommand(CommandSender s, Command cmd, String label, String[] args){
		Player p = s instanceof Player ? (Player) s : null;
		// One switch covers both spawn and setspawn. When it is not "true" in any letter case,
		// both commands do nothing and still return true.
		if(pl.getConfig().getString("Settings.Commands.Spawn&SetSpawn.Enabled").equalsIgnoreCase("true")) {
			if (cmd.getName().equalsIgnoreCase("setspawn")) {
				if (!(s instanceof Player)) {
					s.sendMessage("This command only for players.");
				}				
				else {
					if(p.hasPermission("winterhub.Commands.SetSpawn")) {
						// The confirmation is sent before the spawn is changed. It uses only the
						// OnSetSpawn text, with & colour codes translated.
						p.sendMessage(ChatColor.translateAlternateColorCodes('&', pl.getConfig().getString("Settings.Commands.Spawn&SetSpawn.Messages.OnSetSpawn")));
						Location sp = p.getLocation();
						// Only block coordinates are kept, so the spawn snaps to whole blocks and
						// the player's facing is dropped. For example, standing at 10.7, 64.0,
						// -3.2 sets the spawn to 10, 64, -4, because the values are floored.
						p.getWorld().setSpawnLocation(sp.getBlockX(), sp.getBlockY(), sp.getBlockZ());
					}
					else { 
						p.sendMessage(ChatColor.translateAlternateColorCodes('&', 
								pl.getConfig().getString("Settings.ErrorMessages.Prefix") + 
								pl.getConfig().getString("Settings.ErrorMessages.NoPermission")));
					}
				}
			}
			if (cmd.getName().equalsIgnoreCase("spawn")) {
				if (!(s instanceof Player)) {
					s.sendMessage("This command only for players.");
				}				
				else { 
					// The literal text %null% in OnTeleport means teleport silently. Any other
					// value is colour-translated and sent before the teleport.
					if(pl.getConfig().getString("Settings.Commands.Spawn&SetSpawn.Messages.OnTeleport").equalsIgnoreCase("%null%")) {
						// Uses the spawn of the world the player is standing in, which setspawn
						// changes per world.
						p.teleport(p.getWorld().getSpawnLocation());
					}
					else {
						p.sendMessage(ChatColor.translateAlternateColorCodes('&', 
								pl.getConfig().getString("Settings.Commands.Spawn&SetSpawn.Messages.OnTeleport")));
						p.teleport(p.getWorld().getSpawnLocation());
					}
				}
			}
		}
		if (cmd.getName().equalsIgnoreCase("edit") && 
				pl.getConfig().getString("Settings.Commands.Edit.Enabled") == "true") {
			if (!(s instanceof Player)) {
				s.sendMessage("This command only for players.");
			}			
			else { 
				if(p.hasPermission("winterhub.Commands.Edit")) {
					// This branch enters edit mode and the else branch leaves it. The flag is the
					// string "1" or "0" under the player's name plus "Edit".
					if(pl.getConfig().getString(p.getName() + "Edit") == "0" || 
							pl.getConfig().getString(p.getName() + "Edit") == null) {
						// Records the game mode before forcing creative. Leaving edit mode reads
						// this back as a string and passes it to GameMode.valueOf, which throws if
						// the text is not an enum constant name.
						pl.getConfig().set(p.getName() + "GMBeforeEdit", p.getGameMode());
						p.setGameMode(GameMode.CREATIVE);
						// The join handler and the block handlers read this flag. Join resets it
						// to "0" after restoring the recorded mode.
						pl.getConfig().set(p.getName() + "Edit", "1");
						p.sendMessage(ChatColor.translateAlternateColorCodes('&', 
								pl.getConfig().getString("Settings.Commands.Edit.Messages.IsEnabled")));
					}
					else {
						// Restores the game mode recorded on entry instead of assuming survival.
						p.setGameMode(GameMode.valueOf(pl.getConfig().getString(p.getName() + "GMBeforeEdit")));
						pl.getConfig().set(p.getName() + "Edit", "0");
						p.sendMessage(ChatColor.translateAlternateColorCodes('&', 
								pl.getConfig().getString("Settings.Commands.Edit.Messages.IsDisabled")));
					}
				}
				else { 
					p.sendMessage(ChatColor.translateAlternateColorCodes('&', 
							pl.getConfig().getString("Settings.ErrorMessages.Prefix") + 
							pl.getConfig().getString("Settings.ErrorMessages.NoPermission")));
				}
			}

		}
		// Only the exact form /wl reload acts. Any other single argument from a sender with the
		// permission is ignored silently, and zero or several arguments get the placeholder reply.
		if (cmd.getName().equalsIgnoreCase("wl")) {
			if(args.length == 1) {
				if (s.hasPermission("winterhub.Commands.Reload")) {
					if (args[0].equalsIgnoreCase("reload")) {
							// The config is reloaded first. The plugin is then disabled and
							// re-enabled through the plugin manager, so its enable logic runs
							// again with the fresh settings.
							pl.reloadConfig();
							Bukkit.getPluginManager().disablePlugin(Bukkit.getPluginManager().getPlugin(pl.getName()));
							Bukkit.getPluginManager().enablePlugin(Bukkit.getPluginManager().getPlugin(pl.getName()));
							s.sendMessage("Successfully!");
					}

				}
				else {
					p.sendMessage(ChatColor.translateAlternateColorCodes('&', 
							pl.getConfig().getString("Settings.ErrorMessages.Prefix") + 
							pl.getConfig().getString("Settings.ErrorMessages.NoPermission")));
				}
			}
			else {
				s.sendMessage("Soon, only /wl reload");
			}
		}
			if(pl.getConfig().getString("Settings.Commands.Fly.Enabled") == "true")
			{
				if (cmd.getName().equalsIgnoreCase("fly")) {
					if (!(s instanceof Player)) {
						s.sendMessage("This command only for players.");
						// Returning here lets the fly code below use p without a null check.
						return true;
					}
					// With no arguments, the sender toggles their own flight.
					if(args.length == 0) {
						if(p.hasPermission("winterhub.Commands.Fly")) {
							// Toggles on whether flight is allowed, not on whether the player is
							// airborne at the moment. Turning it off also stops an active flight.
							if(p.getAllowFlight() == false) // If player have Disable Flight, Enable it.
							{
								// %player% in the fly texts becomes the sender's own name.
								p.sendMessage(ChatColor.translateAlternateColorCodes('&', pl.getConfig().getString("Settings.Commands.Fly.Messages.OnEnable").replace("%player%", p.getName())));
								p.setAllowFlight(true);
							}
							else // else if player have Enable fly, Disable fly.
							{
								p.sendMessage(ChatColor.translateAlternateColorCodes('&', pl.getConfig().getString("Settings.Commands.Fly.Messages.OnDisable").replace("%player%", p.getName())));
								p.setAllowFlight(false);
							}
						}
						else {
							p.sendMessage(ChatColor.translateAlternateColorCodes('&', 
									pl.getConfig().getString("Settings.ErrorMessages.Prefix") + pl.getConfig().getString("Settings.ErrorMessages.NoPermission")));
						}
					}
					if(args.length == 1)
					{
						// Targeting any name, even the sender's own, needs the Fly.Other
						// permission, not just Fly.
						if(p.hasPermission("winterhub.Commands.Fly.Other")) { // Fly for other player
							String name = args[0];
							Player otherPlayer = Bukkit.getPlayer(name);
							if(otherPlayer != null)
							{
								// Naming yourself behaves like the no-argument form and sends the
								// self texts, so the same player never gets both halves of the
								// OnEnableYouToOther and OnEnableOtherToYou pair, or the OnDisable
								// pair.
								if(otherPlayer == p) {
									if(p.getAllowFlight() == false)
									{
										p.sendMessage(ChatColor.translateAlternateColorCodes('&', pl.getConfig().getString("Settings.Commands.Fly.Messages.OnEnable").replace("%player%", p.getName())));
										p.setAllowFlight(true);
									}
									else
									{
										p.sendMessage(ChatColor.translateAlternateColorCodes('&', pl.getConfig().getString("Settings.Commands.Fly.Messages.OnDisable").replace("%player%", p.getName())));
										p.setAllowFlight(false);
									}
								}

								else {
									if(otherPlayer.getAllowFlight() == false)
									{
										// Both players are told. In the target's text, %player% is
										// the target and %other% is the sender, and the sender's
										// text swaps the two.
										otherPlayer.sendMessage(ChatColor.translateAlternateColorCodes('&', pl.getConfig().getString("Settings.Commands.Fly.Messages.OnEnableOtherToYou").replace("%player%", otherPlayer.getName()).replace("%other%", p.getName())));
										p.sendMessage(ChatColor.translateAlternateColorCodes('&', pl.getConfig().getString("Settings.Commands.Fly.Messages.OnEnableYouToOther").replace("%player%", p.getName()).replace("%other%", otherPlayer.getName())));
										otherPlayer.setAllowFlight(true);
									}
									else
									{
										otherPlayer.sendMessage(ChatColor.translateAlternateColorCodes('&', pl.getConfig().getString("Settings.Commands.Fly.Messages.OnDisableOtherToYou").replace("%player%", otherPlayer.getName()).replace("%other%", p.getName())));
										p.sendMessage(ChatColor.translateAlternateColorCodes('&', pl.getConfig().getString("Settings.Commands.Fly.Messages.OnDisableYouToOther").replace("%player%", p.getName()).replace("%other%", otherPlayer.getName())));
										otherPlayer.setAllowFlight(false);
									}
								}
							}
							else
							{
								// %player% here is the name as typed, because no player matched
								// it.
								p.sendMessage(ChatColor.translateAlternateColorCodes('&', pl.getConfig().getString("Settings.ErrorMessages.Prefix") + pl.getConfig().getString("Settings.ErrorMessages.PlayerNotOnline").replace("%player%", name)));
							}
						}
						else {
							p.sendMessage(ChatColor.translateAlternateColorCodes('&', 
									pl.getConfig().getString("Settings.ErrorMessages.Prefix") + pl.getConfig().getString("Settings.ErrorMessages.NoPermission")));
						}
					}
				}
			}
		// Returning true even after errors keeps the server from printing the usage line.
		return true;
	}
}
