/*
 * Enables the plug-in: copies the default config.yml and messages.yml into the data folder when
 * absent, loads the messages, and copies settings into public static fields that other classes
 * read. Those fields change only when onEnable runs again.
 */
package me.teleport.main;

import java.io.File;
import java.util.HashMap;

import me.teleport.util.Messages;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {
	private static Main instance;
	public static String prefix;
	public static int delaySeconds;
	public static boolean particlesEnabled;
	public static boolean titlesEnabled;
	/**
	 * "Version" is the minor version of the server: 20 for 1.20.4, 7 for 1.7.10.
	 */
	public static HashMap<String, Integer> serverInfo = new HashMap<>();

	public static Main getInstance() {
		return instance;
	}

	@Override
	public void onEnable() {
		instance = this;
		saveDefaultConfig();
		// Copied before Messages.load so the file exists; false keeps a copy that was already
		// edited.
		saveResource("messages.yml", false);
		Messages.load(new File(getDataFolder(), "messages.yml"));
		prefix = ChatColor.translateAlternateColorCodes('&', getConfig().getString("Prefix"));
		delaySeconds = getConfig().getInt("Delay.Second");
		particlesEnabled = getConfig().getBoolean("Particle.Enable");
		titlesEnabled = getConfig().getBoolean("Title.Enable");
		// Splitting "1.20.4-R0.1-SNAPSHOT" on dots and dashes gives 1, 20, 4, R0, 1, SNAPSHOT;
		// index 1 is 20.
		serverInfo.put("Version", Integer.valueOf(Bukkit.getBukkitVersion().split("[.-]")[1]));
	}
}
