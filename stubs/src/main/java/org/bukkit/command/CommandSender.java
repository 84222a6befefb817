package org.bukkit.command;

/** Stand-in for the Bukkit 1.8 API: whoever types a command. */
public interface CommandSender {
	void sendMessage(String message);
}
