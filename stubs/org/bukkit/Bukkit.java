// Stand-in for the Bukkit API, which no registry here serves: only the members the plug-in calls.
package org.bukkit;

public class Bukkit {
	public static World getWorld(String name) {
		return StandInServer.worlds.get(name);
	}

	public static String getBukkitVersion() {
		return StandInServer.version;
	}
}
