package org.bukkit.command;

/** Stand-in for the Bukkit 1.8 API: handles a typed command. */
public interface CommandExecutor {
	boolean onCommand(CommandSender sender, Command cmd, String label, String[] args);
}
