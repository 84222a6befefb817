/*
 * Builds the two nine-slot chest menus that the click listener reacts to: a per-player settings
 * menu and an operator menu. The player menu reads three boolean flags under Settings.<player
 * name> from the shared Main.cfg and shows each one as a dye with an On or Off name in slot 1, 3
 * or 5, with a reset item in slot 8. The operator menu holds four fixed items. The listener
 * recognises menus by title and items by display name, so these strings must stay exactly in step
 * with the ones it compares.
 */
package de.JalsaVo.Endergame15.main;

import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class Functionen {
	/**
	 * One lore list is reused across calls, so getSettings clears it before filling it and lines
	 * from an earlier call do not pile up.
	 */
	ArrayList<String> lore = new ArrayList<>();
	
	public Inventory getSettings(Player p) {
		// The title is what the click listener matches to treat clicks here as settings toggles.
		Inventory inv = Bukkit.createInventory(p, 9, "§aTPA Settings");
		
		// getBoolean yields false for a missing key, so a player with no saved settings, or one
		// who just reset, sees every toggle as Off.
		if(Main.cfg.getBoolean("Settings." + p.getName() + ".TPAAutoDenyMessage")) {
			setItem(inv, 5, false, "TPA automatically deny request message: §aOn", (byte) 10, p);
		} else {
			setItem(inv, 5, false, "TPA automatically deny request message: §cOff", (byte) 8, p);
		}
		
		if(Main.cfg.getBoolean("Settings." + p.getName() + ".TPAAutoDeny")) {
			setItem(inv, 1, false, "TPA automatically deny: §aOn", (byte) 10, p);
		} else {
			setItem(inv, 1, false, "TPA automatically deny: §cOff", (byte) 8, p);
		}
		
		if(Main.cfg.getBoolean("Settings." + p.getName() + ".TPAllBlock")) {
			setItem(inv, 3, false, "TPALL block: §aOn", (byte) 10, p);
		} else {
			setItem(inv, 3, false, "TPALL block: §cOff", (byte) 8, p);
		}
		
		ItemStack reset = new ItemStack(Material.WOOL, 1 ,(short) 14);
		ItemMeta resetMeta = reset.getItemMeta();
		resetMeta.setDisplayName("§4Reset my settings");
		lore.clear();
		lore.add("§6Reset all your settings to the standart.");
		resetMeta.setLore(lore);
		reset.setItemMeta(resetMeta);
		// Slot 8 is the last slot of the nine-slot row, which keeps the reset item apart from the
		// toggles in slots 1, 3 and 5.
		inv.setItem(8, reset);
		return inv;
	}
	
	public Inventory getOPSettings(Player p) {
		// The menu has no owner, and its title is the only thing the listener uses to tell it
		// apart from the player menu.
		Inventory inv = Bukkit.createInventory(null, 9, "§aOP TPA Settings");
	
		ItemStack reset_all = new ItemStack(Material.ENDER_CHEST);
		ItemMeta reset_allMeta = reset_all.getItemMeta();
		reset_allMeta.setDisplayName("§4Reset all player settings");
		reset_all.setItemMeta(reset_allMeta);
		
		ItemStack world_add = new ItemStack(Material.STAINED_GLASS_PANE,1,(short)5);
		ItemMeta world_addMeta = world_add.getItemMeta();
		world_addMeta.setDisplayName("§aWorld add");
		world_add.setItemMeta(world_addMeta);
		
		ItemStack world_remove = new ItemStack(Material.STAINED_GLASS_PANE,1,(short)14);
		ItemMeta world_removeMeta = world_remove.getItemMeta();
		world_removeMeta.setDisplayName("§cWorld remove");
		world_remove.setItemMeta(world_removeMeta);
		
		ItemStack set_prefix = new ItemStack(Material.NAME_TAG);
		ItemMeta set_prefixMeta = set_prefix.getItemMeta();
		set_prefixMeta.setDisplayName("§6Prefix change");
		set_prefix.setItemMeta(set_prefixMeta);
		
		// Slots 0, 3, 5 and 8 hold reset, add, remove and prefix, and each item is identified on
		// click only by its display name.
		inv.setItem(0, reset_all);
		inv.setItem(3, world_add);
		inv.setItem(5, world_remove);
		inv.setItem(8, set_prefix);
		
		return inv;
	}
	
	// Data 10 gives the dye its "on" colour, 8 its "off" colour
	private void setItem(Inventory inv, int slot, boolean lore, String DisplayName, byte data, Player p) {
		// The data byte is passed as the item's damage value, which picks the dye variant shown
		// for the on or off state.
		ItemStack item = new ItemStack(Material.INK_SACK, 1 ,data);
		ItemMeta itemMeta = item.getItemMeta();
		itemMeta.setDisplayName(DisplayName);
		item.setItemMeta(itemMeta);
		inv.setItem(slot, item);
	}
	
}
