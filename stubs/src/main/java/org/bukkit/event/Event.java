package org.bukkit.event;

/** Stand-in for a Bukkit 1.8 event that a handler may cancel. */
public abstract class Event {
	private boolean cancelled;

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}
}
