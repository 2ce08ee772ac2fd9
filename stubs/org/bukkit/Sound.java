// Stand-in for the Bukkit API, which no registry here serves: only the members the plug-in calls.
package org.bukkit;

public enum Sound {
	BLOCK_NOTE_BLOCK_HAT, ENTITY_PLAYER_LEVELUP, ENTITY_ENDERMAN_TELEPORT
}
