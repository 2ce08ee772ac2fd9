// Stand-in for the Bukkit API, which no registry here serves: only the members the plug-in calls.
package org.bukkit.entity;

import org.bukkit.Location;

public class Monster extends Entity {
	public Monster(Location location) {
		super(location);
	}
}
