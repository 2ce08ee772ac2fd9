import java.nio.file.Files;

import me.teleport.session.PlayerTeleport;
import net.md_5.bungee.api.ChatColor;

import org.bukkit.Location;
import org.bukkit.StandInServer;
import org.bukkit.World;
import org.bukkit.entity.Player;

/**
 * Does the host's part: starts the stand-in server, which loads the plug-in through plugin.yml, then
 * Alex asks to teleport to Sam, Sam accepts, and the countdown runs.
 */
public class TpaExample {
	public static void main(String[] args) throws Exception {
		StandInServer.start(Files.createTempDirectory("teleport").toFile());
		World world = StandInServer.createWorld("world");
		Player alex = StandInServer.join("Alex", new Location(world, 0.5, 64, 0.5), false);
		Player sam = StandInServer.join("Sam", new Location(world, 100.5, 70, -20.5), false);
		new PlayerTeleport(sam).addRequest(alex, "TPA");
		new PlayerTeleport(sam).acceptRequest();
		StandInServer.advance(80);
		for (Player player : new Player[] { alex, sam }) {
			System.out.println(player.getName() + " stands at " + player.getLocation() + " and was sent:");
			for (String line : player.sent) {
				System.out.println("  " + ChatColor.stripColor(line));
			}
		}
	}
}
