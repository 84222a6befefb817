/*
 * Handles clicks in both settings menus and a chat follow-up for changing the prefix. In the
 * player menu, a clicked toggle is swapped for its opposite-state item, and the new boolean is
 * written under Settings.<player>.<key> in Main.cfg and saved right away. The reset item deletes
 * the player's whole section and reopens a rebuilt menu one second later. In the operator menu,
 * the clicks reset everyone's settings, add or remove the clicker's current world in AllowWorlds,
 * or put the player on the change_prefix list. For a player on that list, onChat takes their next
 * chat message of at least three characters as the new prefix.
 */
package de.JalsaVo.Endergame15.main;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.scheduler.BukkitRunnable;

public class InvClick implements Listener {
	/**
	 * Names of players waiting to type a new prefix. A name is added by the prefix item and
	 * removed only once a long-enough message is accepted.
	 */
	ArrayList<String> change_prefix = new ArrayList<>();
	
	@EventHandler
	public synchronized void klickEvent(InventoryClickEvent e) {
		Player p = (Player) e.getWhoClicked();
		ItemStack item = e.getCurrentItem();
		if(item != null) {
			// Only the menu title decides which branch runs, and clicks in any other inventory are
			// left untouched.
			if(e.getInventory().getName().equals("§aTPA Settings")) {
				// Cancelling before any name checks stops every item in the menu, including
				// unnamed ones, from being moved or taken.
				e.setCancelled(true);
				if(item.getItemMeta() != null) {
					if(item.getItemMeta().getDisplayName() != null) {
						String name = item.getItemMeta().getDisplayName();
						// Each Off name maps to its On counterpart and the reverse. For example,
						// clicking "TPA automatically deny: §cOff" puts a data-10 item named
						// "...§aOn" into slot 1 and stores true at Settings.<name>.TPAAutoDeny.
						if(name.equals("TPA automatically deny: §cOff")) {
							setItem(true, e.getClickedInventory(), 1, (byte) 10, "TPA automatically deny: §aOn", "TPAAutoDeny", 351, p);
						} else if(name.equals("TPA automatically deny: §aOn")) {
							setItem(false, e.getClickedInventory(), 1, (byte) 8, "TPA automatically deny: §cOff", "TPAAutoDeny", 351, p);
						} else if(name.equals("TPALL block: §cOff")) {
							setItem(true, e.getClickedInventory(), 3, (byte) 10, "TPALL block: §aOn", "TPAllBlock", 351, p);
						} else if(name.equals("TPALL block: §aOn")) {
							setItem(false, e.getClickedInventory(), 3, (byte) 8, "TPALL block: §cOff", "TPAllBlock", 351, p);
						} else if(name.equals("TPA automatically deny request message: §cOff")) {
							setItem(true, e.getClickedInventory(), 5, (byte) 10, "TPA automatically deny request message: §aOn", "TPAAutoDenyMessage", 351, p);
						} else if(name.equals("TPA automatically deny request message: §aOn")) {
							setItem(false, e.getClickedInventory(), 5, (byte) 8, "TPA automatically deny request message: §cOff", "TPAAutoDenyMessage", 351, p);
						} else if(name.equals("§4Reset my settings")) {
							// The menu closes before the player's section is set to null, so all
							// three flags afterwards read as false.
							p.closeInventory();
							Main.cfg.set("Settings." + p.getName(), null);
							saveFile();
							p.sendMessage(Main.getTranslatedMessage("reset_all"));
							// The menu reopens after 20 ticks, one second at the normal tick rate.
							// It is rebuilt from the now-empty section, so every toggle shows Off.
							new BukkitRunnable() {
								@Override
								public void run() {
									p.openInventory(new Functionen().getSettings(p));
								}
							}.runTaskLater(Main.getInstance(), 20);
							
						}
					}
				}
			} else if(e.getInventory().getName().equals("§aOP TPA Settings")) {
				e.setCancelled(true);
				if(item.getItemMeta() != null) {
					if(item.getItemMeta().getDisplayName() != null) {
						String name = item.getItemMeta().getDisplayName();
						// The world list comes from the plugin's config.yml through getConfig, not
						// from the userdata file. Any change is stored back with set and then
						// saveConfig.
						List<String> worlds = Main.getInstance().getConfig().getStringList("AllowWorlds");
						//Reset all player settings
						if(name.equals("§4Reset all player settings")) {
							p.closeInventory();
							// Setting the Settings root to null drops every player's section at
							// once.
							Main.cfg.set("Settings", null);
							saveFile();
							p.sendMessage(Main.getTranslatedMessage("reset_all"));
						} else if(name.equals("§aWorld add")) {
							//add world
							if(worlds.contains(p.getWorld().getName())) {
								// The contains check keeps a world from being listed twice.
								p.sendMessage(Main.getTranslatedMessage("cannot_add_world"));
							} else {
								worlds.add(p.getWorld().getName());
								Main.getInstance().getConfig().set("AllowWorlds", worlds);
								Main.getInstance().saveConfig();
								p.closeInventory();
								p.sendMessage(Main.getTranslatedMessage("add_world").replace("%world%", p.getWorld().getName()));
							}
						} else if(name.equals("§cWorld remove")) {
							//remove world
							if(worlds.contains(p.getWorld().getName())) {
								worlds.remove(p.getWorld().getName());
								Main.getInstance().getConfig().set("AllowWorlds", worlds);
								Main.getInstance().saveConfig();
								p.closeInventory();
								p.sendMessage(Main.getTranslatedMessage("remove_world").replace("%world%", p.getWorld().getName()));
							} else {
								p.sendMessage(Main.getTranslatedMessage("cannot_remove_world"));
							}
						} else if(name.equals("§6Prefix change")) {
							// The menu closes so the player can type, and onChat picks up their
							// next message.
							change_prefix.add(p.getName());
							p.closeInventory();
							p.sendMessage("§6New prefix for JalsaVo:");
						}
					}
				}
				
			} 
		}
	}
	
	// Chat arrives on its own thread, so this and klickEvent share the list and config one at a time.
	@EventHandler
	public synchronized void onChat(AsyncPlayerChatEvent e) {
		Player p = e.getPlayer();
		String msg = e.getMessage();
		// Only listed players are affected. Their message is cancelled so the prefix text is never
		// broadcast.
		if(change_prefix.contains(p.getName())) {
			e.setCancelled(true);
			if(msg.length() < 3) {
				// A message such as "ab" is refused, and the player stays on the list, so they can
				// simply type again.
				p.sendMessage(Main.getTranslatedMessage("prefix_min"));
			} else {
				// The prefix is stored raw with a trailing space so that it stands apart from the
				// message text after %prefix% substitution. Its & codes are translated only when
				// messages are built.
				Main.getInstance().getConfig().set("Prefix", msg + " ");
				Main.getInstance().saveConfig();
				p.sendMessage(Main.getTranslatedMessage("new_prefix").replace("%nl%", "\n").replace("%new-prefix%", ChatColor.translateAlternateColorCodes('&', msg)));
				change_prefix.remove(p.getName());
			}
		}
	}
	
	/**
	 * Writes Main.cfg to Main.file. If the write fails, the stack trace is printed and the value
	 * remains only in memory.
	 */
	private static void saveFile() {
		try {
			Main.cfg.save(Main.file);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds the item from a numeric material id and the data value, then places it in the slot.
	 * updateInventory sends the change to the client. The flag is stored under
	 * Settings.<player>.<pfad> and saved immediately, so every toggle writes the file.
	 */
	private void setItem(boolean enabled, Inventory inv, int slot, byte data, String DisplayName, String pfad, int MaterialID, Player p) {
		ItemStack item = new ItemStack(Material.getMaterial(MaterialID), 1 ,data);
		ItemMeta itemMeta = item.getItemMeta();
		itemMeta.setDisplayName(DisplayName);
		item.setItemMeta(itemMeta);
		inv.setItem(slot, item);
		p.updateInventory();
		Main.cfg.set("Settings." + p.getName() + "." + pfad, enabled);
		saveFile();
	}
}
