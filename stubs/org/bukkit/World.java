// Stand-in for the Bukkit API, which no registry here serves: only the members the plug-in calls.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Entity;

public class World {
	private final String name;
	public final List<Entity> entities = new ArrayList<>();
	public final List<Location> particles = new ArrayList<>();

	public World(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public List<Entity> getNearbyEntities(Location loc, double dx, double dy, double dz) {
		List<Entity> nearby = new ArrayList<>();
		for (Entity entity : entities) {
			Location at = entity.getLocation();
			if (Math.abs(at.getX() - loc.getX()) <= dx && Math.abs(at.getY() - loc.getY()) <= dy
					&& Math.abs(at.getZ() - loc.getZ()) <= dz) {
				nearby.add(entity);
			}
		}
		return nearby;
	}

	/**
	 * Ignores particle and count and only records the location; Bukkit spawns the particles.
	 */
	public void spawnParticle(Particle particle, Location loc, int count) {
		particles.add(loc);
	}
}
