package org.bukkit;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for a Bukkit 1.8 server, driven from its console. It loads the plug-in named by
 * plugin.yml on the class path, takes one line at a time (see README.md), dispatches typed
 * commands, fires events and runs scheduled tasks. Server time, 20 ticks a second, passes only on
 * "wait". It prints what players would see, without colour codes.
 */
public class Server {
	final Map<String, Player> players = new LinkedHashMap<>();
	private final List<Object[]> handlers = new ArrayList<>();
	private final List<Object[]> tasks = new ArrayList<>();
	private final ConsoleCommandSender console = new ConsoleCommandSender();
	private final PrintStream out;
	private final JavaPlugin plugin;
	private long tick;

	public Server(PrintStream out) throws Exception {
		this.out = out;
		Bukkit.server = this;
		plugin = JavaPlugin.load();
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new PrintStream(System.out, true, "UTF-8"));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			server.run(line);
		}
		server.stop();
	}

	/** Carries out one console line; a line it can't use gets one error line. */
	public void run(String line) {
		String[] words = line.trim().split(" +");
		try {
			if (words[0].equals("join") && (words.length == 6 || words.length == 7 && words[6].equals("op"))) {
				Location at = new Location(new World(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]), Double.parseDouble(words[5]));
				players.put(words[1], new Player(words[1], at, words.length == 7));
				print(words[1] + " joined the game");
			} else if (words[0].equals("wait") && words.length == 2) {
				passTime(Math.round(Double.parseDouble(words[1]) * 20));
			} else if (words.length > 1 && words[1].startsWith("/")) {
				CommandSender sender = words[0].equals("console") ? console : online(words[0]);
				Command cmd = plugin.getCommand(words[1].substring(1));
				if (cmd == null) {
					throw new IllegalArgumentException("unknown command " + words[1]);
				}
				CommandExecutor executor = cmd.getExecutor() != null ? cmd.getExecutor() : plugin;
				executor.onCommand(sender, cmd, cmd.getName(), Arrays.copyOfRange(words, 2, words.length));
			} else if (words.length > 2 && words[1].equals("chat")) {
				Player player = online(words[0]);
				String text = line.trim().split(" +", 3)[2];
				if (!fire(new AsyncPlayerChatEvent(player, text)).isCancelled()) {
					for (Player all : players.values()) {
						all.sendMessage("<" + player.getName() + "> " + text);
					}
				}
			} else if (words.length == 3 && words[1].equals("click")) {
				Player player = online(words[0]);
				if (player.getOpenInventory() == null) {
					throw new IllegalStateException(words[0] + " has no menu open");
				}
				fire(new InventoryClickEvent(player, player.getOpenInventory(), Integer.parseInt(words[2])));
			} else if (!words[0].isEmpty()) {
				throw new IllegalArgumentException("unknown line");
			}
		} catch (Exception e) {
			print("error: " + line.trim() + ": " + (e instanceof InvocationTargetException ? e.getCause() : e));
		}
	}

	public void stop() {
		plugin.onDisable();
	}

	private Player online(String name) {
		if (!players.containsKey(name)) {
			throw new IllegalArgumentException(name + " is not online");
		}
		return players.get(name);
	}

	/** Finds the listener's @EventHandler methods; each gets the events of its parameter's type. */
	public void registerEvents(Listener listener, JavaPlugin plugin) {
		for (Method method : listener.getClass().getMethods()) {
			if (method.isAnnotationPresent(EventHandler.class)) {
				handlers.add(new Object[] {listener, method});
			}
		}
	}

	private <E extends Event> E fire(E event) throws Exception {
		for (Object[] handler : handlers) {
			Method method = (Method) handler[1];
			if (method.getParameterTypes()[0].isInstance(event)) {
				method.invoke(handler[0], event);
			}
		}
		return event;
	}

	public void schedule(Runnable task, long delay) {
		tasks.add(new Object[] {tick + delay, task});
	}

	/** Runs the tasks falling due in that many ticks, in the order of their due time. */
	private void passTime(long ticks) {
		long end = tick + ticks;
		for (Object[] next = due(end); next != null; next = due(end)) {
			tasks.remove(next);
			tick = (Long) next[0];
			((Runnable) next[1]).run();
		}
		tick = end;
	}

	private Object[] due(long end) {
		Object[] next = null;
		for (Object[] task : tasks) {
			if ((Long) task[0] <= end && (next == null || (Long) task[0] < (Long) next[0])) {
				next = task;
			}
		}
		return next;
	}

	/** Prints a message as the named player (or the console) would see it, line by line. */
	public void tell(String who, String message) {
		for (String line : message.split("\n")) {
			print("[" + who + "] " + ChatColor.stripColor(line));
		}
	}

	public void print(String line) {
		out.println(line);
	}
}
