// Stand-in for the Bukkit API, which no registry here serves: only the members the plug-in calls.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;

public class Entity {
	private Location location;

	public Entity(Location location) {
		this.location = location.clone();
		location.getWorld().entities.add(this);
	}

	public Location getLocation() {
		return location.clone();
	}

	public World getWorld() {
		return location.getWorld();
	}

	public boolean teleport(Location to) {
		getWorld().entities.remove(this);
		to.getWorld().entities.add(this);
		location = to.clone();
		return true;
	}
}
