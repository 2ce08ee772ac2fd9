// Stand-in for the Bukkit API, which no registry here serves: only the members the plug-in calls.
package org.bukkit;

public enum ChatColor {
	GOLD('6'), GREEN('a'), GRAY('7');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return net.md_5.bungee.api.ChatColor.getByChar(code).toString();
	}

	public static String translateAlternateColorCodes(char altColorChar, String text) {
		return net.md_5.bungee.api.ChatColor.translateAlternateColorCodes(altColorChar, text);
	}
}
