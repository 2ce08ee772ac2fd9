/*
 * Runs per-player teleport countdowns for player requests, warps, spawn, homes, fixed locations
 * and the last saved location, and reads and writes the YAML files that hold those points. Each
 * public countdown method records the start position in memory, plays the configured particle
 * model, picks a delay that grows when hostile mobs are near, sets the shared teleporting flag and
 * schedules a repeating task that runs about once a second. That task stops early when the player
 * goes offline or the flag is cleared. Otherwise it shows the seconds left and, on its last run,
 * writes the player's position to their data file and moves them. The request, flag and
 * last-position maps are static and shared by every wrapper, while the task map belongs to the
 * wrapper that scheduled the task.
 */
package me.teleport.session;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.teleport.particles.HaloParticles;
import me.teleport.particles.TripleCircleParticles;
import me.teleport.util.CountdownDisplay;
import me.teleport.util.HostileMobChecker;
import me.teleport.util.Messages;
import me.teleport.util.PlayerEffects;
import me.teleport.util.TitleSender;
import me.teleport.main.Main;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.permissions.PermissionAttachmentInfo;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

/**
 * Each instance wraps one player. acceptRequest builds a fresh wrapper for the requester, so any
 * state that must be visible across wrappers lives in the static maps.
 */
public class PlayerTeleport {
	/**
	 * These texts are looked up once, when the wrapper is built, and the countdown tasks use these
	 * copies. On each tick, {SECOND} in the description text is replaced with the seconds left.
	 */
	private String descriptionMessage = Messages.get("message-title-description");
	private String successMessage = Messages.get("message-title-success");

	/**
	 * This is the player the wrapper acts for: the one who moves in every countdown method and
	 * whose data file is read or written.
	 */
	Player player;
	/**
	 * The key is the player who received the request and the value is the sender. A new request to
	 * the same receiver overwrites the previous sender and type.
	 */
	private static HashMap<Player, Player> requesters = new HashMap<>();
	private static HashMap<Player, String> requestTypes = new HashMap<>();
	String prefix = Main.prefix;
	/**
	 * A countdown task stops on its next run once its player's entry is removed or is not true.
	 * Clearing the entry from any wrapper therefore ends that player's countdown.
	 */
	private static HashMap<Player, Boolean> teleporting = new HashMap<>();
	/**
	 * This map is held per wrapper. cancelTeleport on a different wrapper for the same player
	 * finds nothing here and relies on the teleporting flag instead.
	 */
	private HashMap<Player, BukkitTask> countdownTasks = new HashMap<>();

	/**
	 * There is one entry per player, overwritten each time a countdown starts. It is separate from
	 * the file-based last location written by saveLastLocation.
	 */
	private static HashMap<Player, String> lastPositions = new HashMap<>(); // To save the previous player location

	public PlayerTeleport(Player player) {
		this.player = player;
	}

	/**
	 * Stores the request against this wrapper's player as the receiver. acceptRequest acts only on
	 * the types "TPA" and "TPAHERE".
	 */
	public void addRequest(Player source, String type) {
		requesters.put(player, source);
		requestTypes.put(player, type);
	}

	/**
	 * Only the sender entry is cleared, and that is enough to make acceptRequest report no
	 * request, because it needs both entries.
	 */
	public void removeRequest() {
		requesters.remove(player);
	}

	/**
	 * TPA moves the requester to this player, so a wrapper for the requester runs the countdown
	 * with this player as target. TPAHERE moves this player to the requester. Any other stored
	 * type does nothing.
	 */
	public void acceptRequest() {
		if (requesters.get(player) == null || requestTypes.get(player) == null) {
			player.sendMessage(prefix + Messages.get("message-norequest"));
		} else {
			if ("TPA".equals(requestTypes.get(player))) {
				PlayerTeleport source = new PlayerTeleport(requesters.get(player));
				source.startTeleportCountdown(player, "TPA");
			} else if ("TPAHERE".equals(requestTypes.get(player))) {
				startTeleportCountdown(requesters.get(player), "TPAHERE");
			}
		}
	}

	/**
	 * Returns true only when the shared map holds true for this player. A missing entry counts as
	 * not teleporting.
	 */
	public boolean isTeleporting() {
		if (teleporting.containsKey(player) && teleporting.get(player)) {
			return true;

		} else {
			return false;
		}
	}

	/**
	 * Static form of isTeleporting, for callers that hold a Player but no wrapper.
	 */
	public static boolean isPlayerTeleporting(Player player) {
		if (teleporting.containsKey(player) && teleporting.get(player)) {
			return true;

		} else {
			return false;
		}
	}

	/**
	 * The wrapper's player moves to target. The target's location is read on the final run, not
	 * now, so the destination follows the target if they move during the countdown.
	 */
	public void startTeleportCountdown(Player target, String type) {
		// The start-of-countdown position is kept in memory as "x_y_z", for example
		// "10.5_64.0_-3.2".
		// To save the last player location before teleport
		lastPositions.put(player,
				player.getLocation().getX() + "_" + player.getLocation().getY() + "_" + player.getLocation().getZ());
		// Only the model names "Triple Circle" and "Halo" play an effect; any other name plays
		// nothing.
		if (Main.particlesEnabled) {
			if (Main.getInstance().getConfig().getString("Particle.Model").equals("Triple Circle")) {
				TripleCircleParticles.play(player);
			} else if (Main.getInstance().getConfig().getString("Particle.Model").equals("Halo")) {
				HaloParticles.play(player);
			}
		}
		// One second is added because the timer's first run comes without delay. Example:
		// Main.delaySeconds of 3 gives delay 4, so the runs at ticks 0, 20 and 40 show 3, 2 and 1,
		// and the run at tick 60 teleports, three seconds after the first.
		int delay;
		// When the hostile-mob option is on and a hostile is within the configured radius, that
		// option's seconds value replaces the normal delay and the player is warned.
		if (Main.getInstance().getConfig().getBoolean("Delay.Hostile Mob.Enable")
				&& HostileMobChecker.hasHostileNearby(player.getLocation(), Main.getInstance().getConfig().getInt("Delay.Hostile Mob.Radius"))) {
			delay = Main.getInstance().getConfig().getInt("Delay.Hostile Mob.Second") + 1;
			player.sendMessage(prefix + Messages.get("message-teleporting-monsteraround"));
		} else {
			delay = Main.delaySeconds + 1;
		}
		if (Main.titlesEnabled) {
			// The title stays for delay * 20 ticks so it lasts through the countdown; delay 4
			// gives 80 ticks.
			TitleSender.sendTitle(player, ChatColor.GOLD + "Teleport+",
					Main.getInstance().getConfig().getInt("Title.Duration.FadeIn"), delay * 20,
					Main.getInstance().getConfig().getInt("Title.Duration.FadeOut"));
		}
		// The flag must be set before scheduling so that the task's first run passes its
		// isTeleporting check.
		teleporting.put(player, true);
		// For TPA the mover is told the target accepted. For TPAHERE the mover is the accepter, so
		// the requester, passed as target, gets the message naming them.
		if ("TPA".equals(type)) {
			player.sendMessage(prefix + Messages.get("message-accept").replace("{PLAYER}", target.getName()));
		} else if ("TPAHERE".equals(type)) {
			target.sendMessage(prefix + Messages.get("message-accept").replace("{PLAYER}", player.getName()));
		}
		// runTaskTimer with delay 0 and period 20 runs the task at once and then every 20 server
		// ticks. The returned task is stored so cancelTeleport on this wrapper can stop it.
		countdownTasks.put(player, new BukkitRunnable() {
			int remaining = delay;
			int elapsed = 0;

			public void run() {
				// A logout or a cleared flag ends the countdown without teleporting, and
				// cancelTeleport also stops this repeating task.
				if (!player.isOnline() || !isTeleporting()) {
					cancelTeleport();
				} else {
					remaining--;
					// elapsed counts runs from 1 upward and remaining counts down from delay, so
					// the two always add up to delay.
					elapsed++;
					if (teleporting.get(player) != null) {
						// With a configured delay of 0, delay is 1 and the very first run already
						// takes this branch.
						if (remaining <= 0) {
							// The position just before the jump is written to the player's data
							// file, which teleportToLastLocation later reads back.
							saveLastLocation();
							PlayerEffects.finishCountdown(player);
							PlayerEffects.beforeTeleport(player);
							player.teleport(target.getLocation());
							// When the server info entry under Version is 7, only chat messages
							// are sent. Otherwise the countdown display is shown, and titles or
							// chat follow Main.titlesEnabled.
							if (Main.serverInfo.get("Version") == 7) {
								player.sendMessage(prefix + successMessage);
							} else {
								CountdownDisplay.show(player, elapsed, delay);
								if (Main.titlesEnabled) {
									TitleSender.sendTitle(player, ChatColor.GOLD + "Teleport+",
											Main.getInstance().getConfig().getInt("Title.Duration.FadeIn"),
											Main.getInstance().getConfig().getInt("Title.Duration.TimeShow"),
											Main.getInstance().getConfig().getInt("Title.Duration.FadeOut"));
									TitleSender.sendSubtitle(player, successMessage,
											Main.getInstance().getConfig().getInt("Title.Duration.FadeIn"), 60,
											Main.getInstance().getConfig().getInt("Title.Duration.FadeOut"));
								} else {
									player.sendMessage(prefix + successMessage);
								}
							}
							// The flag is cleared and the stored task cancelled so that no later
							// run repeats the teleport.
							teleporting.remove(player);
							countdownTasks.get(player).cancel();
						} else {
							// Each non-final run plays the tick effect and shows remaining, which
							// goes from delay - 1 down to 1.
							PlayerEffects.tickCountdown(player);
							if (Main.serverInfo.get("Version") == 7) {
								player.sendMessage(prefix + descriptionMessage.replace("{SECOND}", remaining + ""));
							} else {
								// CountdownDisplay receives the run count and the full delay, for
								// example elapsed 2 of delay 4 on the second run.
								CountdownDisplay.show(player, elapsed, delay);
								if (Main.titlesEnabled) {
									TitleSender.sendSubtitle(player,
											descriptionMessage.replace("{SECOND}", remaining + ""),
											Main.getInstance().getConfig().getInt("Title.Duration.FadeIn"), 60,
											Main.getInstance().getConfig().getInt("Title.Duration.FadeOut"));
								} else {
									player.sendMessage(
											prefix + descriptionMessage.replace("{SECOND}", remaining + ""));
								}
							}
						}
					}
				}
			}
		}.runTaskTimer(Main.getInstance(), 0L, 20L));
	}

	/**
	 * The warp file is loaded here only for the Name shown at the end. warpFile throws
	 * IllegalArgumentException for a name that escapes the Warps folder; this happens after the
	 * start position is recorded but before the flag is set or any task is scheduled.
	 */
	public void teleportToWarp(String warp) {
		// To save the last player location before teleport
		lastPositions.put(player,
				player.getLocation().getX() + "_" + player.getLocation().getY() + "_" + player.getLocation().getZ());
		File dataFile = warpFile(warp);
		FileConfiguration file = YamlConfiguration.loadConfiguration(dataFile);
		teleporting.put(player, true);
		if (Main.particlesEnabled) {
			if (Main.getInstance().getConfig().getString("Particle.Model").equals("Triple Circle")) {
				TripleCircleParticles.play(player);
			} else if (Main.getInstance().getConfig().getString("Particle.Model").equals("Halo")) {
				HaloParticles.play(player);
			}
		}
		int delay;
		if (Main.getInstance().getConfig().getBoolean("Delay.Hostile Mob.Enable")
				&& HostileMobChecker.hasHostileNearby(player.getLocation(), Main.getInstance().getConfig().getInt("Delay.Hostile Mob.Radius"))) {
			delay = Main.getInstance().getConfig().getInt("Delay.Hostile Mob.Second") + 1;
			player.sendMessage(prefix + Messages.get("message-teleporting-monsteraround"));
		} else {
			delay = Main.delaySeconds + 1;
		}
		if (Main.titlesEnabled) {
			TitleSender.sendTitle(player, ChatColor.GOLD + "Teleport+",
					Main.getInstance().getConfig().getInt("Title.Duration.FadeIn"), delay * 20,
					Main.getInstance().getConfig().getInt("Title.Duration.FadeOut"));
		}
		// Same countdown as startTeleportCountdown; the destination is resolved only on the final
		// run.
		countdownTasks.put(player, new BukkitRunnable() {
			int remaining = delay;
			int elapsed = 0;

			public void run() {
				if (!player.isOnline() || !isTeleporting()) {
					cancelTeleport();
				} else {
					remaining--;
					elapsed++;
					if (remaining <= 0) {
						saveLastLocation();
						PlayerEffects.finishCountdown(player);
						PlayerEffects.beforeTeleport(player);
						// warpNow re-reads the warp file, so coordinates changed during the
						// countdown are used. The Name in the message below comes from the copy
						// loaded at the start.
						warpNow(warp);
						teleporting.remove(player);
						player.sendMessage(
								Main.prefix + Messages.get("message-warp-teleported").replace("{WARP}", file.getString("Name")));
						if (Main.serverInfo.get("Version") == 7) {
							player.sendMessage(Main.prefix + successMessage);
						} else {
							CountdownDisplay.show(player, elapsed, delay);
							if (Main.titlesEnabled) {
								TitleSender.sendTitle(player, ChatColor.GOLD + "Teleport+",
										Main.getInstance().getConfig().getInt("Title.Duration.FadeIn"), 40,
										Main.getInstance().getConfig().getInt("Title.Duration.FadeOut"));
								TitleSender.sendSubtitle(player, successMessage,
										Main.getInstance().getConfig().getInt("Title.Duration.FadeIn"), 40,
										Main.getInstance().getConfig().getInt("Title.Duration.FadeOut"));
							} else {
								player.sendMessage(Main.prefix + successMessage);
							}
						}
						// cancel() on the runnable itself stops the timer. The entry in
						// countdownTasks stays in the map.
						cancel();
					} else {
						PlayerEffects.tickCountdown(player);
						if (Main.serverInfo.get("Version") == 7) {
							player.sendMessage(Main.prefix + descriptionMessage.replace("{SECOND}", remaining + ""));
						} else {
							CountdownDisplay.show(player, elapsed, delay);
							if (Main.titlesEnabled) {
								TitleSender.sendSubtitle(player,
										descriptionMessage.replace("{SECOND}", remaining + ""),
										Main.getInstance().getConfig().getInt("Title.Duration.FadeIn"), 60,
										Main.getInstance().getConfig().getInt("Title.Duration.FadeOut"));
							} else {
								player.sendMessage(
										Main.prefix + descriptionMessage.replace("{SECOND}", remaining + ""));
							}
						}
					}
				}
			}
		}.runTaskTimer(Main.getInstance(), 0L, 20L));
	}

	/**
	 * Called by other code and by teleportToLastLocation. The location is fixed at call time.
	 */
	public void teleportToLocation(Location loc) {
		// To save the last player location before teleport
		lastPositions.put(player,
				player.getLocation().getX() + "_" + player.getLocation().getY() + "_" + player.getLocation().getZ());
		if (Main.particlesEnabled) {
			if (Main.getInstance().getConfig().getString("Particle.Model").equals("Triple Circle")) {
				TripleCircleParticles.play(player);
			} else if (Main.getInstance().getConfig().getString("Particle.Model").equals("Halo")) {
				HaloParticles.play(player);
			}
		}
		int delay;
		if (Main.getInstance().getConfig().getBoolean("Delay.Hostile Mob.Enable")
				&& HostileMobChecker.hasHostileNearby(player.getLocation(), Main.getInstance().getConfig().getInt("Delay.Hostile Mob.Radius"))) {
			delay = Main.getInstance().getConfig().getInt("Delay.Hostile Mob.Second") + 1;
			player.sendMessage(prefix + Messages.get("message-teleporting-monsteraround"));
		} else {
			delay = Main.delaySeconds + 1;
		}
		if (Main.titlesEnabled) {
			TitleSender.sendTitle(player, ChatColor.GOLD + "Teleport+",
					Main.getInstance().getConfig().getInt("Title.Duration.FadeIn"), delay * 20,
					Main.getInstance().getConfig().getInt("Title.Duration.FadeOut"));
		}
		// The flag is set after the title and before scheduling, which is all the task's first
		// check needs.
		teleporting.put(player, true);
		countdownTasks.put(player, new BukkitRunnable() {
			int remaining = delay;
			int elapsed = 0;

			public void run() {
				if (!player.isOnline() || !isTeleporting()) {
					cancelTeleport();
				} else {
					remaining--;
					elapsed++;
					if (teleporting.get(player) != null) {
						if (remaining <= 0) {
							saveLastLocation();
							PlayerEffects.finishCountdown(player);
							PlayerEffects.beforeTeleport(player);
							player.teleport(loc);
							if (Main.serverInfo.get("Version") == 7) {
								player.sendMessage(prefix + successMessage);
							} else {
								CountdownDisplay.show(player, elapsed, delay);
								if (Main.titlesEnabled) {
									TitleSender.sendTitle(player, ChatColor.GOLD + "Teleport+",
											Main.getInstance().getConfig().getInt("Title.Duration.FadeIn"),
											Main.getInstance().getConfig().getInt("Title.Duration.TimeShow"),
											Main.getInstance().getConfig().getInt("Title.Duration.FadeOut"));
									TitleSender.sendSubtitle(player, successMessage,
											Main.getInstance().getConfig().getInt("Title.Duration.FadeIn"), 60,
											Main.getInstance().getConfig().getInt("Title.Duration.FadeOut"));
								} else {
									player.sendMessage(prefix + successMessage);
								}
							}
							teleporting.remove(player);
							countdownTasks.get(player).cancel();
						} else {
							PlayerEffects.tickCountdown(player);
							if (Main.serverInfo.get("Version") == 7) {
								player.sendMessage(prefix + descriptionMessage.replace("{SECOND}", remaining + ""));
							} else {
								CountdownDisplay.show(player, elapsed, delay);
								if (Main.titlesEnabled) {
									TitleSender.sendSubtitle(player,
											descriptionMessage.replace("{SECOND}", remaining + ""),
											Main.getInstance().getConfig().getInt("Title.Duration.FadeIn"), 60,
											Main.getInstance().getConfig().getInt("Title.Duration.FadeOut"));
								} else {
									player.sendMessage(
											prefix + descriptionMessage.replace("{SECOND}", remaining + ""));
								}
							}
						}
					}
				}
			}
		}.runTaskTimer(Main.getInstance(), 0L, 20L));
	}

	/**
	 * Resolves Warps/<warp>.yml under the data folder and rejects names whose normalized absolute
	 * path leaves that folder. Example: "hub" gives Warps/hub.yml. "../config" normalizes to
	 * config.yml in the data folder, which does not start with the Warps path, so
	 * IllegalArgumentException is thrown.
	 */
	private static File warpFile(String warp) {
		File base = new File(Main.getInstance().getDataFolder() + File.separator + "Warps");
		File target = new File(base, warp + ".yml");
		Path basePath = base.toPath().toAbsolutePath().normalize();
		if (!target.toPath().toAbsolutePath().normalize().startsWith(basePath)) {
			throw new IllegalArgumentException("Invalid warp name: " + warp);
		}
		return target;
	}

	/**
	 * Teleports at once, with no countdown, flag or last-location save. It calls beforeTeleport
	 * itself, so it also works when used outside a countdown.
	 */
	public void warpNow(String warp) {
		PlayerEffects.beforeTeleport(player);
		File dataFile = warpFile(warp);
		FileConfiguration file = YamlConfiguration.loadConfiguration(dataFile);
		// X, Y and Z are read with getLong, so the location gets whole-number coordinates. Yaw and
		// pitch are read as doubles and narrowed to float.
		Location loc = new Location(Bukkit.getWorld(file.getString("World")), file.getLong("X"), file.getLong("Y"),
				file.getLong("Z"));
		loc.setYaw((float) file.getDouble("Yaw"));
		loc.setPitch((float) file.getDouble("Pitch"));
		player.teleport(loc);
	}

	/**
	 * Same flow as teleportToLocation, except that spawn.yml is read only on the final run,
	 * through teleportToSpawn.
	 */
	public void teleportToSpawnCountdown() {
		lastPositions.put(player,
				player.getLocation().getX() + "_" + player.getLocation().getY() + "_" + player.getLocation().getZ());
		teleporting.put(player, true);
		if (Main.particlesEnabled) {
			if (Main.getInstance().getConfig().getString("Particle.Model").equals("Triple Circle")) {
				TripleCircleParticles.play(player);
			} else if (Main.getInstance().getConfig().getString("Particle.Model").equals("Halo")) {
				HaloParticles.play(player);
			}
		}
		int delay;
		if (Main.getInstance().getConfig().getBoolean("Delay.Hostile Mob.Enable")
				&& HostileMobChecker.hasHostileNearby(player.getLocation(), Main.getInstance().getConfig().getInt("Delay.Hostile Mob.Radius"))) {
			delay = Main.getInstance().getConfig().getInt("Delay.Hostile Mob.Second") + 1;
			player.sendMessage(prefix + Messages.get("message-teleporting-monsteraround"));
		} else {
			delay = Main.delaySeconds + 1;
		}
		if (Main.titlesEnabled) {
			TitleSender.sendTitle(player, ChatColor.GOLD + "Teleport+",
					Main.getInstance().getConfig().getInt("Title.Duration.FadeIn"), delay * 20,
					Main.getInstance().getConfig().getInt("Title.Duration.FadeOut"));
		}
		countdownTasks.put(player, new BukkitRunnable() {
			int remaining = delay;
			int elapsed = 0;

			public void run() {
				if (!player.isOnline() || !isTeleporting()) {
					cancelTeleport();
				} else {
					remaining--;
					elapsed++;
					if (remaining <= 0) {
						saveLastLocation();
						PlayerEffects.finishCountdown(player);
						PlayerEffects.beforeTeleport(player);
						teleportToSpawn();
						teleporting.remove(player);
						// The spawn message is sent before the success message or title.
						player.sendMessage(Main.prefix + Messages.get("message-spawn-teleported"));
						if (Main.serverInfo.get("Version") == 7) {
							player.sendMessage(Main.prefix + successMessage);
						} else {
							CountdownDisplay.show(player, elapsed, delay);
							if (Main.titlesEnabled) {
								TitleSender.sendTitle(player, ChatColor.GOLD + "Teleport+",
										Main.getInstance().getConfig().getInt("Title.Duration.FadeIn"), 40,
										Main.getInstance().getConfig().getInt("Title.Duration.FadeOut"));
								TitleSender.sendSubtitle(player, successMessage,
										Main.getInstance().getConfig().getInt("Title.Duration.FadeIn"), 40,
										Main.getInstance().getConfig().getInt("Title.Duration.FadeOut"));
							} else {
								player.sendMessage(Main.prefix + successMessage);
							}
						}
						cancel();
					} else {
						PlayerEffects.tickCountdown(player);
						if (Main.serverInfo.get("Version") == 7) {
							player.sendMessage(Main.prefix + descriptionMessage.replace("{SECOND}", remaining + ""));
						} else {
							CountdownDisplay.show(player, elapsed, delay);
							if (Main.titlesEnabled) {
								TitleSender.sendSubtitle(player,
										descriptionMessage.replace("{SECOND}", remaining + ""),
										Main.getInstance().getConfig().getInt("Title.Duration.FadeIn"), 60,
										Main.getInstance().getConfig().getInt("Title.Duration.FadeOut"));
							} else {
								player.sendMessage(
										Main.prefix + descriptionMessage.replace("{SECOND}", remaining + ""));
							}
						}
					}
				}
			}
		}.runTaskTimer(Main.getInstance(), 0L, 20L));
	}

	/**
	 * Reads spawn.yml from the root of the data folder on each call. Like warpNow, it skips the
	 * countdown, the flag and the last-location save.
	 */
	public void teleportToSpawn() {
		PlayerEffects.beforeTeleport(player);
		File dataFile = new File(Main.getInstance().getDataFolder(), "spawn.yml");
		FileConfiguration file = YamlConfiguration.loadConfiguration(dataFile);
		Location loc = new Location(Bukkit.getWorld(file.getString("World")), file.getLong("X"), file.getLong("Y"),
				file.getLong("Z"));
		loc.setYaw((float) file.getDouble("Yaw"));
		loc.setPitch((float) file.getDouble("Pitch"));
		player.teleport(loc);
	}

	/**
	 * Both steps are guarded, so calling this with no countdown running has no effect. A running
	 * task also calls it on its own wrapper when it stops early.
	 */
	public void cancelTeleport() {

		if (teleporting.containsKey(player)) {
			teleporting.remove(player);
		}
		if (countdownTasks.containsKey(player)) {
			countdownTasks.get(player).cancel();
		}
	}

	/**
	 * Returns the "x_y_z" string recorded when this player's most recent countdown started, or
	 * null if none has started since the class was loaded.
	 */
	public String getLastPosition() {
		if (!lastPositions.containsKey(player) || lastPositions.get(player) == null) {
			return null;
		} else {
			return lastPositions.get(player);
		}

	}

	/**
	 * Static form of getLastPosition, for callers that hold a Player but no wrapper.
	 */
	public static String getLastPositionOf(Player player) {
		if (!lastPositions.containsKey(player) || lastPositions.get(player) == null) {
			return null;
		} else {
			return lastPositions.get(player);
		}

	}

	/**
	 * Returns the top-level keys under Homes in PlayersData/<uuid>.yml. A missing file or a
	 * missing Homes section gives an empty list.
	 */
	public List<String> listHomes() {
		List<String> list = new ArrayList<>();
		File dataFile = new File(Main.getInstance().getDataFolder() + File.separator + "PlayersData",
				player.getUniqueId() + ".yml");
		if (dataFile.exists()) {
			FileConfiguration file = YamlConfiguration.loadConfiguration(dataFile);
			if (file.getConfigurationSection("Homes") != null) {
				for (String key : file.getConfigurationSection("Homes").getKeys(false)) {
					list.add(key);
				}
			} else {
				return list;
			}
		} else {
			return list;
		}
		return list;
	}

	/**
	 * Before the usual countdown flow begins, the three title duration settings are printed to
	 * standard output, joined by underscores. The home's coordinates are read only on the final
	 * run, by teleportToHome.
	 */
	public void teleportHomeCountdown(String home) {
		System.out.println(Main.getInstance().getConfig().getInt("Title.Duration.FadeIn") + "_"
				+ Main.getInstance().getConfig().getInt("Title.Duration.TimeShow") + "_"
				+ Main.getInstance().getConfig().getInt("Title.Duration.FadeOut"));
		// To save the last player location before teleport
		lastPositions.put(player,
				player.getLocation().getX() + "_" + player.getLocation().getY() + "_" + player.getLocation().getZ());
		teleporting.put(player, true);
		if (Main.particlesEnabled) {
			if (Main.getInstance().getConfig().getString("Particle.Model").equals("Triple Circle")) {
				TripleCircleParticles.play(player);
			} else if (Main.getInstance().getConfig().getString("Particle.Model").equals("Halo")) {
				HaloParticles.play(player);
			}
		}
		int delay;
		if (Main.getInstance().getConfig().getBoolean("Delay.Hostile Mob.Enable")
				&& HostileMobChecker.hasHostileNearby(player.getLocation(), Main.getInstance().getConfig().getInt("Delay.Hostile Mob.Radius"))) {
			delay = Main.getInstance().getConfig().getInt("Delay.Hostile Mob.Second") + 1;
			player.sendMessage(prefix + Messages.get("message-teleporting-monsteraround"));
		} else {
			delay = Main.delaySeconds + 1;
		}
		if (Main.titlesEnabled) {
			TitleSender.sendTitle(player, ChatColor.GOLD + "Teleport+",
					Main.getInstance().getConfig().getInt("Title.Duration.FadeIn"), delay * 20,
					Main.getInstance().getConfig().getInt("Title.Duration.FadeOut"));
		}
		countdownTasks.put(player, new BukkitRunnable() {
			int remaining = delay;
			int elapsed = 0;

			public void run() {
				if (!player.isOnline() || !isTeleporting()) {
					cancelTeleport();

				} else {
					remaining--;
					elapsed++;
					if (remaining <= 0) {
						saveLastLocation();
						PlayerEffects.finishCountdown(player);
						PlayerEffects.beforeTeleport(player);
						teleportToHome(home);
						teleporting.remove(player);
						// The {HOME} placeholder is filled with the name passed in, not with
						// anything read from the file.
						player.sendMessage(Main.prefix + Messages.get("message-home-teleported").replace("{HOME}", home));
						if (Main.serverInfo.get("Version") == 7) {
							// In this branch, and when titles are off, a fixed green text is sent
							// instead of successMessage.
							player.sendMessage(Main.prefix + ChatColor.GREEN + "Teleport Successfully");
						} else {
							CountdownDisplay.show(player, elapsed, delay);
							if (Main.titlesEnabled) {
								TitleSender.sendTitle(player, ChatColor.GOLD + "Teleport+",
										Main.getInstance().getConfig().getInt("Title.Duration.FadeIn"), 40,
										Main.getInstance().getConfig().getInt("Title.Duration.FadeOut"));
								TitleSender.sendSubtitle(player, successMessage,
										Main.getInstance().getConfig().getInt("Title.Duration.FadeIn"), 40,
										Main.getInstance().getConfig().getInt("Title.Duration.FadeOut"));
							} else {
								player.sendMessage(Main.prefix + ChatColor.GREEN + "Teleport Successfully");
							}
						}
						cancel();
					} else {
						PlayerEffects.tickCountdown(player);
						if (Main.serverInfo.get("Version") == 7) {
							player.sendMessage(Main.prefix + descriptionMessage.replace("{SECOND}", remaining + ""));
						} else {
							CountdownDisplay.show(player, elapsed, delay);
							if (Main.titlesEnabled) {
								TitleSender.sendSubtitle(player,
										descriptionMessage.replace("{SECOND}", remaining + ""),
										Main.getInstance().getConfig().getInt("Title.Duration.FadeIn"), 60,
										Main.getInstance().getConfig().getInt("Title.Duration.FadeOut"));
							} else {
								player.sendMessage(
										Main.prefix + descriptionMessage.replace("{SECOND}", remaining + ""));
							}
						}

					}

				}
			}
		}.runTaskTimer(Main.getInstance(), 0L, 20L));
	}

	/**
	 * Reads Homes.<home>.World, X, Y, Z, Yaw and Pitch from this player's data file. As in
	 * warpNow, the coordinates come out as whole numbers.
	 */
	public void teleportToHome(String home) {
		PlayerEffects.beforeTeleport(player);
		File dataFile = new File(Main.getInstance().getDataFolder() + File.separator + "PlayersData",
				player.getUniqueId() + ".yml");
		FileConfiguration file = YamlConfiguration.loadConfiguration(dataFile);
		Location loc = new Location(Bukkit.getWorld(file.getString("Homes." + home + ".World")),
				file.getLong("Homes." + home + ".X"), file.getLong("Homes." + home + ".Y"),
				file.getLong("Homes." + home + ".Z"));
		loc.setYaw((float) file.getDouble("Homes." + home + ".Yaw"));
		loc.setPitch((float) file.getDouble("Homes." + home + ".Pitch"));
		player.teleport(loc);
	}

	/**
	 * Returns true when anything at all is stored under Homes.<home>, whether a section or a plain
	 * value.
	 */
	public boolean hasHome(String home) {
		File dataFile = new File(Main.getInstance().getDataFolder() + File.separator + "PlayersData",
				player.getUniqueId() + ".yml");
		FileConfiguration file = YamlConfiguration.loadConfiguration(dataFile);
		if (file.get("Homes." + home) != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Operators get 10. Everyone else gets the largest N among their effective permissions named
	 * teleport.home.amount.N, and never less than 1. Example: permissions ending in .3 and .5 give
	 * 5. A suffix that is not an integer makes Integer.valueOf throw NumberFormatException.
	 */
	public int getHomeLimit() {
		int max = 1;
		if (!player.isOp()) {
			for (PermissionAttachmentInfo perms : player.getEffectivePermissions()) {
				if (perms.getPermission().startsWith("teleport.home.amount.")) {
					max = Math.max(max, Integer.valueOf(perms.getPermission().split("teleport.home.amount.")[1]));
				}
			}
		} else {
			max = 10;
		}
		return max;

	}

	/**
	 * Overwrites the Last Location section of PlayersData/<uuid>.yml with the current world,
	 * coordinates and facing, and keeps other loaded keys such as Homes. A save failure is only
	 * printed, and the teleport that follows still happens.
	 */
	public void saveLastLocation() {
		File dataFile = new File(Main.getInstance().getDataFolder() + File.separator + "PlayersData",
				player.getUniqueId() + ".yml");
		FileConfiguration file = YamlConfiguration.loadConfiguration(dataFile);
		file.set("Last Location.World", this.player.getWorld().getName());
		file.set("Last Location.X", this.player.getLocation().getX());
		file.set("Last Location.Y", this.player.getLocation().getY());
		file.set("Last Location.Z", this.player.getLocation().getZ());
		file.set("Last Location.Yaw", this.player.getLocation().getYaw());
		file.set("Last Location.Pitch", this.player.getLocation().getPitch());
		try {
			file.save(dataFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads Last Location back at full double precision and starts a normal countdown to it. That
	 * countdown saves the position again on its last run, so repeated use swaps the player between
	 * the two points.
	 */
	public void teleportToLastLocation() {
		File dataFile = new File(Main.getInstance().getDataFolder() + File.separator + "PlayersData",
				player.getUniqueId() + ".yml");
		FileConfiguration file = YamlConfiguration.loadConfiguration(dataFile);
		// A missing file or a missing Last Location section sends the no-point message instead of
		// starting a countdown.
		if (dataFile.exists() && file.getConfigurationSection("Last Location") != null) {
			Location lastLoc = new Location(Bukkit.getWorld(file.getString("Last Location.World")),
					file.getDouble("Last Location.X"), file.getDouble("Last Location.Y"),
					file.getDouble("Last Location.Z"));
			lastLoc.setYaw((float) file.getDouble("Last Location.Yaw"));
			lastLoc.setPitch((float) file.getDouble("Last Location.Pitch"));
			teleportToLocation(lastLoc);
		} else {
			player.sendMessage(Main.prefix + Messages.get("message-lastlocation-nopoint"));
		}

	}
}
