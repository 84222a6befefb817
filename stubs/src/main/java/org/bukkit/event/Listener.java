package org.bukkit.event;

/** Stand-in for the Bukkit 1.8 API: a class whose @EventHandler methods receive events. */
public interface Listener {
}
