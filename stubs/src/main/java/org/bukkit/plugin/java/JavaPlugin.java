package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for the Bukkit 1.8 plug-in base class and its loader. Its config is
 * plugins/&lt;name&gt;/config.yml over the bundled config.yml as defaults; a command with no
 * executor of its own goes to onCommand here.
 */
public class JavaPlugin implements CommandExecutor {
	private final Map<String, Command> commands = new HashMap<>();
	private PluginDescriptionFile description;
	private File configFile;
	private YamlConfiguration config;

	/**
	 * Loads the plug-in as a server does: reads plugin.yml from the class path, creates its main
	 * class in a class loader of its own, so that each load starts with fresh static fields, and
	 * enables it.
	 */
	@SuppressWarnings("unchecked")
	public static JavaPlugin load() throws Exception {
		ClassLoader parent = JavaPlugin.class.getClassLoader();
		URL yml = parent.getResource("plugin.yml");
		String root = yml.toString();
		ClassLoader loader = new URLClassLoader(new URL[] {new URL(root.substring(0, root.length() - "plugin.yml".length()))}, parent) {
			@Override
			protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
				synchronized (getClassLoadingLock(name)) {
					Class<?> loaded = findLoadedClass(name);
					try {
						return loaded != null ? loaded : findClass(name);
					} catch (ClassNotFoundException e) {
						return super.loadClass(name, resolve);
					}
				}
			}
		};
		Map<String, Object> yaml;
		try (InputStream in = yml.openStream()) {
			yaml = new Yaml().load(in);
		}
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) yaml.get("main")).getDeclaredConstructor().newInstance();
		plugin.description = new PluginDescriptionFile(yaml);
		plugin.configFile = new File("plugins/" + plugin.description.getName(), "config.yml");
		for (String name : ((Map<String, Object>) yaml.get("commands")).keySet()) {
			plugin.commands.put(name, new Command(name));
		}
		plugin.onEnable();
		return plugin;
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		return false;
	}

	public Command getCommand(String name) {
		return commands.get(name);
	}

	public PluginDescriptionFile getDescription() {
		return description;
	}

	/** Logs to the stand-in server's output as [name] message. */
	public Logger getLogger() {
		return new Logger(description.getName(), null) {
			@Override
			public void log(LogRecord record) {
				Bukkit.getServer().print("[" + getName() + "] " + record.getMessage());
			}
		};
	}

	public YamlConfiguration getConfig() {
		if (config == null) {
			reloadConfig();
		}
		return config;
	}

	public void reloadConfig() {
		config = YamlConfiguration.loadConfiguration(configFile);
		try (InputStream defaults = getClass().getClassLoader().getResourceAsStream("config.yml")) {
			config.setDefaults(YamlConfiguration.loadConfiguration(new InputStreamReader(defaults, StandardCharsets.UTF_8)));
		} catch (IOException e) {
			getLogger().severe("Could not read the bundled config.yml: " + e);
		}
	}

	public void saveConfig() {
		try {
			getConfig().save(configFile);
		} catch (IOException e) {
			getLogger().severe("Could not save " + configFile + ": " + e);
		}
	}
}
