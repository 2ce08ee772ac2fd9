/*
 * Keeps the YAML file given to load and returns its texts with & color codes translated; get must
 * follow load, since the field stays null until then.
 */
package me.teleport.util;

import java.io.File;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class Messages {
	private static FileConfiguration messages;

	public static void load(File file) {
		messages = YamlConfiguration.loadConfiguration(file);
	}

	public static String get(String key) {
		return ChatColor.translateAlternateColorCodes('&', messages.getString(key));
	}
}
