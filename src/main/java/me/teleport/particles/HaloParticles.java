package me.teleport.particles;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.entity.Player;

public class HaloParticles {
	public static void play(Player player) {
		ring(player, Particle.END_ROD, 2.2, 0.4);
	}

	/**
	 * Draws a horizontal ring of 20 particles around the player, height blocks above the feet.
	 */
	static void ring(Player player, Particle particle, double height, double radius) {
		Location loc = player.getLocation();
		for (int i = 0; i < 20; i++) {
			double angle = Math.PI * i / 10;
			loc.getWorld().spawnParticle(particle, new Location(loc.getWorld(),
					loc.getX() + radius * Math.cos(angle), loc.getY() + height, loc.getZ() + radius * Math.sin(angle)), 1);
		}
	}
}
