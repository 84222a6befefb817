package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;

/**
 * Stand-in for an online Bukkit 1.8 player. An op holds every permission, others none. What the
 * player would see is printed by the stand-in server.
 */
public class Player implements CommandSender {
	private final String name;
	private final boolean op;
	private Location location;
	private Inventory openInventory;

	public Player(String name, Location location, boolean op) {
		this.name = name;
		this.location = location;
		this.op = op;
	}

	public String getName() {
		return name;
	}

	public boolean isOp() {
		return op;
	}

	public boolean hasPermission(String permission) {
		return op;
	}

	@Override
	public void sendMessage(String message) {
		Bukkit.getServer().tell(name, message);
	}

	public Location getLocation() {
		return location;
	}

	public World getWorld() {
		return location.getWorld();
	}

	public void teleport(Location to) {
		location = to;
		Bukkit.getServer().print(name + " teleported to " + to);
	}

	public void teleport(Player to) {
		teleport(to.getLocation());
	}

	public Inventory getOpenInventory() {
		return openInventory;
	}

	public void openInventory(Inventory inventory) {
		openInventory = inventory;
		updateInventory();
	}

	public void closeInventory() {
		openInventory = null;
		sendMessage("menu closed");
	}

	/** Shows the open menu again, as it stands now. */
	public void updateInventory() {
		if (openInventory != null) {
			sendMessage("menu " + openInventory);
		}
	}
}
