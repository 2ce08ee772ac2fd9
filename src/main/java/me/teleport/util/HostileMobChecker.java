/*
 * Reports whether any Monster lies in the box reaching radius blocks along each axis from the
 * location, stopping at the first one.
 */
package me.teleport.util;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Monster;

public class HostileMobChecker {
	public static boolean hasHostileNearby(Location location, int radius) {
		for (Entity entity : location.getWorld().getNearbyEntities(location, radius, radius, radius)) {
			if (entity instanceof Monster) {
				return true;
			}
		}
		return false;
	}
}
