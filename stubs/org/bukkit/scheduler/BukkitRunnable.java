// Stand-in for the Bukkit API, which no registry here serves: only the members the plug-in calls.
package org.bukkit.scheduler;

import org.bukkit.StandInServer;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Declares no field: the plug-in's anonymous runnables read locals by their simple names.
 */
public abstract class BukkitRunnable implements Runnable, BukkitTask {
	public BukkitTask runTaskTimer(JavaPlugin plugin, long delay, long period) {
		StandInServer.schedule(this, delay, period);
		return this;
	}

	@Override
	public void cancel() {
		StandInServer.cancel(this);
	}
}
