package org.bukkit.command;

import org.bukkit.Bukkit;

/** Stand-in for the Bukkit 1.8 server console as a command sender. */
public class ConsoleCommandSender implements CommandSender {
	@Override
	public void sendMessage(String message) {
		Bukkit.getServer().tell("console", message);
	}
}
