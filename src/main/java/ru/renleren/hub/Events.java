/*
 * Applies the hub's configured behaviour to player events. On join, one handler runs these steps
 * in order: it resets edit state, picks the join message, clears the inventory, may give a named
 * blaze-rod wand, may teleport to spawn and may send a welcome text. The quit handler only sets
 * the quit message. The two damage handlers are gated on the wand setting: most damage is
 * cancelled, and hits are allowed only between players who both hold a blaze rod. The block
 * handlers are gated on the edit setting and cancel building by players whose per-player edit
 * flag, written by the edit command into the plugin configuration, is not set.
 */
package ru.renleren.hub;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class Events implements Listener {	

	/**
	 * Shared plugin instance. Its in-memory configuration holds both the settings and the
	 * per-player edit flags.
	 */
	main pl;
	public Events(main plugin) {
		this.pl = plugin;
	}

	/**
	 * Runs its steps in a fixed order. The inventory is cleared before the wand is placed, so the
	 * wand is the only item the player holds after joining.
	 */
	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent e) {

		Player p = e.getPlayer();
		// Each join starts with edit mode off. The block listeners treat "0" and a missing value
		// the same way, as not editing. A player who left in edit mode gets the recorded mode back.
		if("1".equals(pl.getConfig().getString(p.getName() + "Edit"))) p.setGameMode(GameMode.valueOf(pl.getConfig().getString(p.getName() + "GMBeforeEdit")));
		pl.getConfig().set(p.getName() + "Edit", "0");
		/*---------------------------------------
		-------------------------------------
		-------------------------------
		----------------------
		------------
		Join Message
		------------
		----------------------
		-------------------------------
		-------------------------------------
		---------------------------------------*/
		if(pl.getConfig().getString("Settings.OnJoin.JoinMessage.Enabled").equalsIgnoreCase("true"))
		{
			// Holders of the JoinMessage permission get the IfHasPermission text, and everyone
			// else gets IfHasntPermission. In both, %player% becomes the joining player's name.
			if(p.hasPermission("winterhub.OnJoin.JoinMessage"))
			{
				e.setJoinMessage(ChatColor.translateAlternateColorCodes('&',
						pl.getConfig().getString("Settings.OnJoin.JoinMessage.IfHasPermission").replace("%player%", p.getName())));
			}
			else {
				e.setJoinMessage(ChatColor.translateAlternateColorCodes('&', 
						pl.getConfig().getString("Settings.OnJoin.JoinMessage.IfHasntPermission").replace("%player%", p.getName())));
			}
		}
		/*---------------------------------------
		-------------------------------------
		-------------------------------
		----------------------
		------------
		Clear Inventory
		------------
		----------------------
		-------------------------------
		-------------------------------------
		---------------------------------------*/
		p.getInventory().clear();
		/*---------------------------------------
		-------------------------------------
		-------------------------------
		----------------------
		------------
		Get PVPwand
		------------
		----------------------
		-------------------------------
		-------------------------------------
		---------------------------------------*/
		if(pl.getConfig().getString("Settings.OnJoin.GetPVPwand.Enabled").equalsIgnoreCase("true"))
		{
			// A new wand is built on each join from the DisplayName and Lore settings.
			ItemStack wand = new ItemStack(Material.BLAZE_ROD);
			ItemMeta wandMeta = wand.getItemMeta();

			List<String> wandLore = new ArrayList<String>();
			// The lore list is fetched again from the config on each pass. Each line gets a
			// leading &r so it starts with reset formatting instead of the client's default lore
			// style.
			for(int i = 0; i < pl.getConfig().getStringList("Settings.OnJoin.GetPVPwand.Lore").size(); i++)
			{
				wandLore.add(ChatColor.translateAlternateColorCodes('&', "&r"+pl.getConfig().getStringList("Settings.OnJoin.GetPVPwand.Lore").get(i)));
			}
			
			wandMeta.setLore(wandLore);
			wandMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "&r"+pl.getConfig().getString("Settings.OnJoin.GetPVPwand.DisplayName")));
			wand.setItemMeta(wandMeta);

			// When IfHasPermission is "true", only holders of GetPVPwand receive the wand. With
			// any other value, everyone does.
			if(pl.getConfig().getString("Settings.OnJoin.GetPVPwand.IfHasPermission").equalsIgnoreCase("true"))
			{
				if(p.hasPermission("winterhub.OnJoin.GetPVPwand")) {
					// Slot is 1-based. For example, Slot 5 puts the wand at inventory index 4, the
					// fifth hotbar slot.
					p.getInventory().setItem((pl.getConfig().getInt("Settings.OnJoin.GetPVPwand.Slot"))-1, wand);
				}
			}
			else{
				p.getInventory().setItem((pl.getConfig().getInt("Settings.OnJoin.GetPVPwand.Slot"))-1, wand);
			}			
		}
		/*---------------------------------------
		-------------------------------------
		-------------------------------
		----------------------
		------------
		Teleport to Spawn
		------------
		----------------------
		-------------------------------
		-------------------------------------
		---------------------------------------*/

		if(pl.getConfig().getString("Settings.OnJoin.TeleportToSpawn.Enabled").equalsIgnoreCase("true"))
		{
			// Same rule as the wand: "true" limits the teleport to holders of the TeleportToSpawn
			// permission, and any other value teleports everyone.
			if(pl.getConfig().getString("Settings.OnJoin.TeleportToSpawn.IfHasPermission").equalsIgnoreCase("true")) {

				if(p.hasPermission("winterhub.OnJoin.TeleportToSpawn")) {
					// Sends the player to the spawn of the world they joined in, which /setspawn
					// changes.
					p.teleport(p.getWorld().getSpawnLocation());
				}
			}
			else {
				p.teleport(p.getWorld().getSpawnLocation());
			}
		}
		/*---------------------------------------
		-------------------------------------
		-------------------------------
		----------------------
		------------
		Welcome Message
		------------
		----------------------
		-------------------------------
		-------------------------------------
		---------------------------------------*/
		if(pl.getConfig().getString("Settings.OnJoin.WelcomeMessage.Enabled").equalsIgnoreCase("true"))
		{
			if(pl.getConfig().getString("Settings.OnJoin.WelcomeMessage.IfHasPermission") == "true")
			{
				if(p.hasPermission("winterhub.OnJoin.WelcomeMessage"))
				{
					// Each configured line goes out as its own chat message, with &f in front so
					// the line starts white.
					for(int i = 0; i<pl.getConfig().getStringList("Settings.OnJoin.WelcomeMessage.Message").size(); i++) {
						p.sendMessage(ChatColor.translateAlternateColorCodes('&', "&f"+pl.getConfig().getStringList("Settings.OnJoin.WelcomeMessage.Message").get(i)));
					}
				}
			}
			else {
				for(int i = 0; i<pl.getConfig().getStringList("Settings.OnJoin.WelcomeMessage.Message").size(); i++) {
					p.sendMessage(ChatColor.translateAlternateColorCodes('&', "&f"+pl.getConfig().getStringList("Settings.OnJoin.WelcomeMessage.Message").get(i)));
				}
			}
		}
	}
	/*---------------------------------------
	-------------------------------------
	-------------------------------
	----------------------
	------------
	Quit Message
	------------
	----------------------
	-------------------------------
	-------------------------------------
	---------------------------------------*/
	@EventHandler
	public void onPlayerQuit(PlayerQuitEvent e) {


		Player p = e.getPlayer();
		// Mirrors the join message. The permission decides whether IfHasPermission or
		// IfHasntPermission is used, and %player% becomes the leaving player's name.
		if(pl.getConfig().getString("Settings.OnQuit.QuitMessage.Enabled").equalsIgnoreCase("true"))
		{
			if(p.hasPermission("winterhub.OnQuit.QuitMessage"))
			{
				e.setQuitMessage(ChatColor.translateAlternateColorCodes('&',
						pl.getConfig().getString("Settings.OnQuit.QuitMessage.IfHasPermission").replace("%player%", p.getName())));
			}
			else {
				e.setQuitMessage(ChatColor.translateAlternateColorCodes('&', 
						pl.getConfig().getString("Settings.OnQuit.QuitMessage.IfHasntPermission").replace("%player%", p.getName())));
			}		
		}
	}
	/*---------------------------------------
	-------------------------------------
	-------------------------------
	----------------------
	------------
	PVPwand Damage Settings
	------------
	----------------------
	-------------------------------
	-------------------------------------
	---------------------------------------*/
	@EventHandler
	public void onEntityDamage(EntityDamageEvent e) {
		if(pl.getConfig().getString("Settings.OnJoin.GetPVPwand.Enabled")=="true") {
			// Cancels every cause except entity attacks and the void. Falling into the void still
			// kills, while fall, fire or drowning damage does nothing. Entity attacks go on to the
			// handler below.
			if(e.getCause() != EntityDamageEvent.DamageCause.ENTITY_ATTACK && e.getCause() != EntityDamageEvent.DamageCause.VOID) e.setCancelled(true);
		}
	}
	@EventHandler
	public void onEntityDamageByEntity(EntityDamageByEntityEvent e) {
		Player p = e.getDamager() instanceof Player ? (Player) e.getDamager() : null;
		if(pl.getConfig().getString("Settings.OnJoin.GetPVPwand.Enabled")=="true") {
			// Every entity-on-entity hit is cancelled first and allowed again only when both
			// attacker and victim are players holding a blaze rod.
			e.setCancelled(true);	
			// The damager instanceof test comes before p.getItemInHand, so the null p from a
			// non-player damager is never dereferenced.
			if(e.getEntity() instanceof Player && e.getDamager() instanceof Player && p.getItemInHand().getType()==Material.BLAZE_ROD && (((Player) e.getEntity()).getItemInHand().getType()==Material.BLAZE_ROD)) {
				e.setCancelled(false);
			}
		}	
	}

    /*---------------------------------------
	-------------------------------------
	-------------------------------
	----------------------
	------------
	Edit function
	------------
	----------------------
	-------------------------------
	-------------------------------------
	---------------------------------------*/
		@EventHandler
		public void onPlayerPlaceBlock(BlockPlaceEvent e) {
			// Players whose edit flag is "0" or absent cannot place blocks.
			Player p = e.getPlayer();
			
				if(pl.getConfig().getString("Settings.Commands.Edit.Enabled") == "true") {
					if(pl.getConfig().getString(p.getName() + "Edit") == "0" || pl.getConfig().getString(p.getName() + "Edit") == null) {
						e.setCancelled(true);
					}
					else {
						// Clearing the cancel flag lets an editing player place a block even if
						// another handler cancelled the event before this one ran.
						e.setCancelled(false);
					}
				}
		}
		
		@EventHandler
		public void onPlayerBreakBlock(BlockBreakEvent e) {
			// Mirrors the place handler for breaking: the same edit flag decides whether the break
			// is cancelled or allowed.
			Player p = e.getPlayer();
			
				if(pl.getConfig().getString("Settings.Commands.Edit.Enabled") == "true") {
					if(pl.getConfig().getString(p.getName() + "Edit") == "0" || pl.getConfig().getString(p.getName() + "Edit") == null) {
						e.setCancelled(true);
					}
					else {
						e.setCancelled(false);
					}
				}
		}
}
