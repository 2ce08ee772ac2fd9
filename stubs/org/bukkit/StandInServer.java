// Stand-in for the Minecraft server that hosts Bukkit plug-ins, which cannot be had here: it loads
// the plug-in, keeps worlds, players and monsters, and runs scheduled tasks tick by tick.
package org.bukkit;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.bukkit.entity.Monster;
import org.bukkit.entity.Player;
import org.bukkit.permissions.PermissionAttachmentInfo;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class StandInServer {
	public static String version = "1.20.4-R0.1-SNAPSHOT";
	public static File dataFolder;
	static final Map<String, World> worlds = new HashMap<>();
	private static final Map<Runnable, long[]> tasks = new LinkedHashMap<>();
	private static long tick;

	/**
	 * Starts afresh: loads the plug-in whose main class plugin.yml names, gives it the data folder
	 * and enables it.
	 */
	public static void start(File folder) throws ReflectiveOperationException {
		worlds.clear();
		tasks.clear();
		dataFolder = folder;
		Map<String, Object> description = new Yaml().load(StandInServer.class.getResourceAsStream("/plugin.yml"));
		((JavaPlugin) Class.forName((String) description.get("main")).getConstructor().newInstance()).onEnable();
	}

	public static World createWorld(String name) {
		World world = new World(name);
		worlds.put(name, world);
		return world;
	}

	public static Player join(String name, Location location, boolean op, String... permissions) {
		Set<PermissionAttachmentInfo> infos = new HashSet<>();
		for (String permission : permissions) {
			infos.add(new PermissionAttachmentInfo(permission));
		}
		return new Player(name, location, op, infos);
	}

	public static void quit(Player player) {
		player.online = false;
		player.getWorld().entities.remove(player);
	}

	public static void spawnMonster(Location location) {
		new Monster(location);
	}

	/**
	 * A task first runs on a later tick than the one that schedules it, then every period ticks.
	 */
	public static void schedule(Runnable task, long delay, long period) {
		tasks.put(task, new long[] { tick + Math.max(delay, 1), period });
	}

	public static void cancel(Runnable task) {
		tasks.remove(task);
	}

	public static void advance(int ticks) {
		for (int i = 0; i < ticks; i++) {
			tick++;
			for (Map.Entry<Runnable, long[]> task : new ArrayList<>(tasks.entrySet())) {
				if (tasks.containsKey(task.getKey()) && task.getValue()[0] == tick) {
					task.getValue()[0] += task.getValue()[1];
					task.getKey().run();
				}
			}
		}
	}
}
