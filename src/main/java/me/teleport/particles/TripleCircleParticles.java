package me.teleport.particles;

import org.bukkit.Particle;
import org.bukkit.entity.Player;

public class TripleCircleParticles {
	/**
	 * Three rings around the player: at the feet, the middle and the head.
	 */
	public static void play(Player player) {
		HaloParticles.ring(player, Particle.FLAME, 0.1, 1);
		HaloParticles.ring(player, Particle.FLAME, 1, 1);
		HaloParticles.ring(player, Particle.FLAME, 1.9, 1);
	}
}
