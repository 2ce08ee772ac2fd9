package me.teleport.util;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

public class CountdownDisplay {
	/**
	 * Shows an action-bar bar of total parts, the first elapsed of them filled.
	 */
	public static void show(Player player, int elapsed, int total) {
		String bar = ChatColor.GREEN + "=".repeat(elapsed) + ChatColor.GRAY + "-".repeat(total - elapsed);
		player.spigot().sendMessage(ChatMessageType.ACTION_BAR, TextComponent.fromLegacy(bar));
	}
}
