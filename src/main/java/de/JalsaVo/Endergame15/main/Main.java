/*
 * Plugin entry class. It holds the static instance, the userdata file and its YamlConfiguration,
 * which the menu and listener classes read and write directly. onEnable publishes the instance,
 * merges default config values, registers the click and chat listener, and routes /tpa to
 * TpaCommand. The /tphere, /tpall and /tpall+ commands are handled here for players only.
 * getTranslatedMessage turns a Messages.<key> entry into coloured chat text with the configured
 * prefix filled in.
 */
package de.JalsaVo.Endergame15.main;

import java.io.File;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {
	
	public static Main instance;
	/**
	 * A relative path resolves against the server's working directory, not the plugin's data
	 * folder.
	 */
	public static File file = new File("plugins/JalsaVo/Settings/userdata.dat");
	/**
	 * The file is loaded when the class initialises, before onEnable runs. A missing file yields
	 * an empty configuration, so every flag reads as false.
	 */
	public static YamlConfiguration cfg = YamlConfiguration.loadConfiguration(file);
	
	public void onEnable() {
		getLogger().info("Enabled");
		// Must be set before any handler runs, because getTranslatedMessage and the listeners
		// reach the config through getInstance.
		instance = this;
		// copyDefaults with saveConfig adds keys from the bundled config.yml that the file on disk
		// lacks, without overwriting existing values.
		loadConfig();
		Bukkit.getPluginManager().registerEvents(new InvClick(), this);
		// Only tpa gets its own executor. The other commands fall through to this plugin's
		// onCommand.
		getCommand("tpa").setExecutor(new TpaCommand());
	}
	
	public void onDisable() {
		getLogger().info("Disabled");
	}
	
	public void loadConfig() {
		getConfig().options().copyDefaults(true);
		saveConfig();
	}
	
	public static Main getInstance() {
		return instance;
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// Console senders are refused before the cast to Player.
		if(!(sender instanceof Player)) {
			sender.sendMessage("Du musst ein Spieler sein um diese Commands nutzen zu können.");
			return true;
		}
		Player p = (Player) sender;
		if(cmd.getName().equalsIgnoreCase("tphere")) {
			if(args.length == 1) {
				// getPlayer returns null for a name with no online match, which the null check
				// below reports.
				Player to = Bukkit.getPlayer(args[0]);
				if(p.hasPermission("tpa.tphere")) {
					if(to == null) {
						p.sendMessage(Main.getTranslatedMessage("not_online"));
					} else {
						// The argument is tested against the sender's name used as a pattern, so
						// typing one's own exact name gets the refusal.
						if(args[0].matches(p.getName())) {
							p.sendMessage(Main.getTranslatedMessage("cannot_send_own_request"));
						}else {
							to.teleport(p.getLocation());
							p.sendMessage(Main.getTranslatedMessage("teleport_to_your_location").replace("%target%", to.getName()));
						}
					}
				} else {
					p.sendMessage(Main.getTranslatedMessage("permissions_denied"));
				}
			}
		} else if(cmd.getName().equalsIgnoreCase("tpall")) {
			//Teleport all the players to your location without the for tpall deactivated players
			if(args.length == 0) {
				if(p.hasPermission("tpa.tpall")) {
					for(Player all : Bukkit.getOnlinePlayers()) {
						// An unset flag reads as false, so players without settings are teleported
						// and only those who switched TPAllBlock on stay. The sender is included
						// and lands on their own spot.
						if(cfg.getBoolean("Settings." + all.getName() + ".TPAllBlock") == false) {
							all.teleport(p.getLocation());
						}
					}
					p.sendMessage(Main.getTranslatedMessage("teleport_without_blocker"));
				} else {
					p.sendMessage(Main.getTranslatedMessage("permissions_denied"));
				}
				// true is returned only for the no-argument form. Extra arguments fall through to
				// false, which makes Bukkit show the command's usage text.
				return true;
			}
		} else if(cmd.getName().equalsIgnoreCase("tpall+")) {
			//Teleport all the players to your location
			if(args.length == 0) {
				if(p.hasPermission("tpa.tpall.plus")) {
					for(Player all : Bukkit.getOnlinePlayers()) {
						// No per-player flag is checked here, so every online player is moved.
						all.teleport(p.getLocation());
					}
					p.sendMessage(Main.getTranslatedMessage("teleport_all"));
				} else {
					p.sendMessage(Main.getTranslatedMessage("permissions_denied"));
				}
				return true;
			}
		}
		return false;
	}
	
	public static String getTranslatedMessage(String pfad) {
		// %prefix% is replaced before colour translation, so & codes in the prefix are coloured
		// too. For example, "%prefix%&cOffline" with Prefix "&6TPA " becomes "§6TPA §cOffline".
		return ChatColor.translateAlternateColorCodes('&', Main.getInstance().getConfig().getString("Messages." + pfad).replace("%prefix%", Main.getInstance().getConfig().getString("Prefix")));
	}
	
	public static void help(Player p) {
		// Operator status or any one of these permissions shows the full command list. Everyone
		// else sees only the four basic /tpa lines between the same header lines.
		if(p.isOp() || p.hasPermission("tpa.all") || p.hasPermission("tpa.reload") || p.hasPermission("tpa.opsettings") || p.hasPermission("tpa.tpall.plus")
				|| p.hasPermission("tpa.tpall") || p.hasPermission("tpa.tphere")) {
			p.sendMessage("§c<>§b===============§c<" + "§6" + Main.getInstance().getDescription().getName() + " Version: " + Main.getInstance().getDescription().getVersion() + "§c>§b===============§c<>");
			p.sendMessage("§b> §7/tpall - Teleport all player to your location without the player that have activate the tpall blocker modul.");
			p.sendMessage("§b> §7/tpall+ - Teleport all player to your location.");
			p.sendMessage("§b> §7/tpa settings - Open the GUI to change settings.");
			p.sendMessage("§b> §7/tpa opsettings - Open the GUI for higher settings.");
			p.sendMessage("§b> §7/tphere - Teleport a specified player to your location.");
			p.sendMessage("§b> §7/tpa all - Send all players on the server a TPA request.");
			p.sendMessage("§b> §7/tpa reload - Reload the config files.");
			p.sendMessage("§b> §7/tpa <Spieler> - Send a player a TPA request.");
			p.sendMessage("§b> §7/tpa <accept> <Spieler> - Accept a TPA request.");
			p.sendMessage("§b> §7/tpa <deny> <Spieler> - Deny a TPA request.");
			p.sendMessage("§c<>§b===============§c<" + "§6" + Main.getInstance().getDescription().getName() + " Version: " + Main.getInstance().getDescription().getVersion() + "§c>§b===============§c<>");
		} else {
			p.sendMessage("§c<>§b===============§c<" + "§6" + Main.getInstance().getDescription().getName() + " Version: " + Main.getInstance().getDescription().getVersion() + "§c>§b===============§c<>");
			p.sendMessage("§b> §7/tpa settings - Open the GUI to change settings.");
			p.sendMessage("§b> §7/tpa <Spieler> - Send a player a TPA request.");
			p.sendMessage("§b> §7/tpa <accept> <Spieler> - Accept a TPA request.");
			p.sendMessage("§b> §7/tpa <deny> <Spieler> - Deny a TPA request.");
			p.sendMessage("§c<>§b===============§c<" + "§6" + Main.getInstance().getDescription().getName() + " Version: " + Main.getInstance().getDescription().getVersion() + "§c>§b===============§c<>");
		}
	}
	
}
