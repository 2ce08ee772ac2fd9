// Stand-in for the Bukkit API, which no registry here serves: only the members the plug-in calls.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.permissions.PermissionAttachmentInfo;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

/**
 * Keeps, in order, what the player was sent: "chat: ", "title: ", "subtitle: ", "action bar: " and
 * "sound: " lines. sendTitle leaves a null line as it is.
 */
public class Player extends Entity {
	private final String name;
	private final boolean op;
	private final Set<PermissionAttachmentInfo> permissions;
	public boolean online = true;
	public final List<String> sent = new ArrayList<>();

	public Player(String name, Location location, boolean op, Set<PermissionAttachmentInfo> permissions) {
		super(location);
		this.name = name;
		this.op = op;
		this.permissions = permissions;
	}

	public String getName() {
		return name;
	}

	public UUID getUniqueId() {
		return UUID.nameUUIDFromBytes(name.getBytes());
	}

	public boolean isOnline() {
		return online;
	}

	public boolean isOp() {
		return op;
	}

	public Set<PermissionAttachmentInfo> getEffectivePermissions() {
		return permissions;
	}

	public void sendMessage(String message) {
		sent.add("chat: " + message);
	}

	public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
		if (title != null) {
			sent.add("title: " + title);
		}
		if (subtitle != null) {
			sent.add("subtitle: " + subtitle);
		}
	}

	public void playSound(Location location, Sound sound, float volume, float pitch) {
		sent.add("sound: " + sound);
	}

	public Spigot spigot() {
		return new Spigot();
	}

	public class Spigot {
		public void sendMessage(ChatMessageType type, BaseComponent... components) {
			sent.add((type == ChatMessageType.ACTION_BAR ? "action bar: " : "chat: ")
					+ BaseComponent.toLegacyText(components));
		}
	}
}
