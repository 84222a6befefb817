/*
 * Handles the tpa command for players. It can open settings inventories, reload configuration,
 * send teleport requests to one player or to all online players, and accept or deny pending
 * requests. Pending requests live in a static map from the target player to the list of players
 * who asked to come to them. A send adds the sender to that list, a deny removes them at once, and
 * an accept schedules a delayed teleport of the requester to the target that then clears the
 * entry. The two delays come from the plugin config when the executor is built, so a reload does
 * not change them for this instance.
 */
package de.JalsaVo.Endergame15.main;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class TpaCommand implements CommandExecutor {

	
	/**
	 * Keyed by the player being asked; each list holds the requesters. The map is static, so it is
	 * shared by every instance. Keys are never removed here, so a present key with an empty list
	 * means no pending request.
	 */
	static HashMap<Player, ArrayList<Player>> anfrage = new HashMap<Player, ArrayList<Player>>();
	
	/**
	 * Both values are in seconds and are multiplied by 20 server ticks when scheduling, so 5
	 * seconds becomes 100 ticks.
	 */
	int tp_delay_in_sekunden = Main.getInstance().getConfig().getInt("Tp_delay_in_seconds");
    int time_to_next_request = Main.getInstance().getConfig().getInt("Tpa_delay_in_seconds");
    
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if(sender instanceof Player) {
			final Player p = (Player) sender;
			List<String> worlds = Main.getInstance().getConfig().getStringList("AllowWorlds");
			if(args.length == 1) {
				final Player to = Bukkit.getPlayer(args[0]);

				// Keywords are tested before args[0] is treated as a player name, so a player
				// whose name equals a keyword cannot be targeted this way.
				if(args[0].equalsIgnoreCase("settings")) {
					p.openInventory(new Functionen().getSettings(p));
				} else if(args[0].equalsIgnoreCase("opsettings")) {
					if(p.hasPermission("tpa.opsettings")) {
						p.openInventory(new Functionen().getOPSettings(p));
					} else {
						p.sendMessage(Main.getTranslatedMessage("permissions_denied"));
					}
				} else if(args[0].equalsIgnoreCase("reload")) {
					if(p.hasPermission("tpa.reload")) {
						// Main.cfg holds the per-player Settings section read below, and it is
						// reloaded from its own file, separately from the plugin config.
						Main.cfg = YamlConfiguration.loadConfiguration(Main.file);
						Main.getInstance().reloadConfig();
						p.sendMessage(Main.getTranslatedMessage("sucefully_reloaded").replace("%version%", Main.getInstance().getDescription().getVersion()));
					} else {
						p.sendMessage(Main.getTranslatedMessage("permissions_denied"));
					}
				} else if(args[0].equalsIgnoreCase("all")) {
					if(p.hasPermission("tpa.all")) {
						// The online-player list includes the sender. No world check or expiry
						// task applies to these entries, so they stay until accepted or denied.
						for (Player all : Bukkit.getOnlinePlayers()) {
								if(anfrage.containsKey(all)) {
								anfrage.get(all).add(p);
								all.sendMessage(Main.getTranslatedMessage("tpa_all_broadcast").replace("%player%", p.getName()));
								
							} else {
								ArrayList<Player> request = new ArrayList<Player>();
								request.add(p);
								anfrage.put(all, request);

								all.sendMessage(Main.getTranslatedMessage("tpa_all_broadcast").replace("%player%", p.getName()));
								
							}
						}
						p.sendMessage(Main.getTranslatedMessage("tpa_all_message"));
						return false;
					} else {
						p.sendMessage(Main.getTranslatedMessage("permissions_denied"));
						return false;
					}
				} else if(args[0].equalsIgnoreCase("help")) {
					Main.help(p);
				} else {
					// Only the sender's world is checked against AllowWorlds; the target's world
					// is not.
					if(worlds.contains(p.getWorld().getName())) {
						
						if(to == null) {
							p.sendMessage(Main.getTranslatedMessage("not_online"));
						} else if(args[0].matches(p.getName())) {

							p.sendMessage(Main.getTranslatedMessage("cannot_send_request_yourself"));
						} else {
					    	// With auto-deny on, the request is never stored. TPAAutoDenyMessage
					    	// only decides whether the target is also told.
					    	if(Main.cfg.getBoolean("Settings." + to.getName() + ".TPAAutoDeny")) {
					    		if(Main.cfg.getBoolean("Settings." + to.getName() + ".TPAAutoDenyMessage")) {
									to.sendMessage(Main.getTranslatedMessage("auto_deny").replace("%player%", p.getName()));
					    		}
					    		p.sendMessage(Main.getTranslatedMessage("auto_deny_target_message").replace("%target%", to.getName()));
					    	} else {
					    		if(anfrage.containsKey(to)) {
					    			// A repeat request is not added twice, but the expiry task
					    			// below is still scheduled for it.
					    			if(anfrage.get(to).contains(p)) {
					    				p.sendMessage(Main.getTranslatedMessage("tpa_request_already_send"));
					    			} else {
					    				anfrage.get(to).add(p);
										p.sendMessage(Main.getTranslatedMessage("tpa_request_send").replace("%target%", to.getName()));

								        to.sendMessage(Main.getTranslatedMessage("tpa_all_broadcast").replace("%player%", p.getName()));
					    			}
					    		} else {
					            ArrayList<Player> request = new ArrayList<Player>();
					            request.add(p);
					            anfrage.put(to, request);
								p.sendMessage(Main.getTranslatedMessage("tpa_request_send").replace("%target%", to.getName()));

								 to.sendMessage(Main.getTranslatedMessage("tpa_all_broadcast").replace("%player%", p.getName()));
					    		}
					    		 // request expires after the configured delay
					    		 new BukkitRunnable() {
					 					@Override
					 					public void run() {
					 						// Runs time_to_next_request seconds later, for example
					 						// 30 seconds gives 600 ticks. The containment check
					 						// leaves things alone if the request was already
					 						// accepted or denied.
					 						if(anfrage.get(to).contains(p)) {
					 						anfrage.get(to).remove(p);
					 						}
					 					}
					 	        	}.runTaskLater(Main.getInstance(), 20 * time_to_next_request);
						    	
					    	}
						}
					} else {
						p.sendMessage(Main.getTranslatedMessage("world_deny"));
					}
				}
				
			} else if(args.length == 2) {
				if(args[0].equalsIgnoreCase("accept")) {
					// Here p is the target who accepts, and from is the requester who will be
					// moved.
					final Player from = Bukkit.getPlayer(args[1]);
					if(from == null) {

						p.sendMessage(Main.getTranslatedMessage("not_online"));
					} else {
						
						if(anfrage.containsKey(p)) {
							
							if(anfrage.get(p).contains(from)) {
								
								p.sendMessage(	Main.getTranslatedMessage("tpa_accept").replace("%target%", from.getName()));

						 		from.sendMessage(Main.getTranslatedMessage("tpa_has_accept").replace("%player%", p.getName()));
						 		

								from.sendMessage(	Main.getTranslatedMessage("teleport_delay").replace("%delay%", tp_delay_in_sekunden+"").replace("%player%", p.getName()));

					 	        	// The request stays in p's list until this task runs, so it is
					 	        	// still visible to deny or accept during the delay.
					 	        	new BukkitRunnable() {
					 					@Override
					 					public void run() {
					 						// Teleports to p's location when the task runs, not
					 						// where p stood at acceptance.
					 						from.teleport(p);
					 						
					 						anfrage.get(p).remove(from);
					 					}
					 	        	}.runTaskLater(Main.getInstance(), 20 * tp_delay_in_sekunden);
					 	        	
					 		} else {
								p.sendMessage(Main.getTranslatedMessage("not_request"));
							}
						} else {
							p.sendMessage(Main.getTranslatedMessage("not_request"));
						}
						
					}
				} else if(args[0].equalsIgnoreCase("deny")) {
					final Player from = Bukkit.getPlayer(args[1]);
					if(from == null) {
						p.sendMessage(Main.getTranslatedMessage("not_online"));

					} else if(anfrage.containsKey(p)) {
						if(anfrage.get(p).contains(from)) {
						
							p.sendMessage(Main.getTranslatedMessage("tpa_deny").replace("%target%", from.getName()));

					 		from.sendMessage(Main.getTranslatedMessage("tpa_has_deny").replace("%player%", p.getName()));

					 		// A deny drops the request immediately and schedules no teleport.
					 		anfrage.get(p).remove(from);
		
						} else {
							p.sendMessage(Main.getTranslatedMessage("not_request"));
						}
						
					} else {
						p.sendMessage(Main.getTranslatedMessage("not_request"));
					}
				} else {
					p.sendMessage(Main.getTranslatedMessage("please_use"));
				}
			} else {
				p.sendMessage(Main.getTranslatedMessage("please_use"));
			}
		} else {
			sender.sendMessage("Du musst ein Spieler sein um diese Commands nutzen zu können.");
			// Returning true keeps Bukkit from also printing the command's usage text to the
			// console sender.
			return true;
		}
		// Returning false makes Bukkit send the usage text from plugin.yml after whatever message
		// was sent above.
		return false;
	}
}
