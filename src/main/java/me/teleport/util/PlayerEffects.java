/*
 * Each method plays one fixed sound to the player at the player's own location, volume and pitch
 * 1; callers choose which fits the countdown step.
 */
package me.teleport.util;

import org.bukkit.Sound;
import org.bukkit.entity.Player;

public class PlayerEffects {
	public static void tickCountdown(Player player) {
		player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_HAT, 1, 1);
	}

	public static void finishCountdown(Player player) {
		player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1, 1);
	}

	public static void beforeTeleport(Player player) {
		player.playSound(player.getLocation(), Sound.ENTITY_ENDERMAN_TELEPORT, 1, 1);
	}
}
