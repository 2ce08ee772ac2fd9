/*
 * Lets callers send only a title or only a subtitle by passing null for the other line, with the
 * fade-in, stay and fade-out ticks passed through.
 */
package me.teleport.util;

import org.bukkit.entity.Player;

public class TitleSender {
	public static void sendTitle(Player player, String title, int fadeIn, int stay, int fadeOut) {
		player.sendTitle(title, null, fadeIn, stay, fadeOut);
	}

	/**
	 * The title line is left as it is.
	 */
	public static void sendSubtitle(Player player, String subtitle, int fadeIn, int stay, int fadeOut) {
		player.sendTitle(null, subtitle, fadeIn, stay, fadeOut);
	}
}
