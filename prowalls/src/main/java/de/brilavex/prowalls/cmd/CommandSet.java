/*
 * Defines a new arena or redefines an existing one from the player's WorldEdit selection. The
 * steps run in a fixed order. First it parses the arena id, letter flags and numeric times. It
 * then clears the game of an existing arena, or creates a config for a new one. Unless the "o"
 * flag is given, it stores the selection's world and rebuilds the arena regions. It saves
 * schematics and, unless the "n" flag is given, scans the region for spawns. Finally it applies
 * the times and saves the config. A failed step reports an error to the player and returns, so
 * later steps and the final save are skipped.
 */
package de.brilavex.prowalls.cmd;

import com.sk89q.worldedit.IncompleteRegionException;
import com.sk89q.worldedit.bukkit.WorldEditPlugin;
import com.sk89q.worldedit.bukkit.selections.CuboidSelection;
import com.sk89q.worldedit.bukkit.selections.Selection;
import com.sk89q.worldedit.regions.Region;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import de.brilavex.prowalls.ProWalls;
import de.brilavex.prowalls.arena.Arena;
import de.brilavex.prowalls.arena.ArenaManager;
import de.brilavex.prowalls.arena.Spawn;
import de.brilavex.prowalls.exception.ConsoleNotSupportedException;
import de.brilavex.prowalls.exception.NotFoundException;
import de.brilavex.prowalls.game.Teamplayer;
import de.brilavex.prowalls.out.Output;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Represents the "set" command.
 * 
 */
public class CommandSet extends Command {
    
    public CommandSet(String permission) {
        super(permission);
    }

    /** {@inheritDoc} **/
    @Override
    public String getName() {
        return "set";
    }

    /** {@inheritDoc} **/
    @Override
    public String getDescription() {
        return ProWalls.getString("commandSet.description");
    }

    /** {@inheritDoc} **/
    @Override
    public String getUsage() {
        return ProWalls.getString("commandSet.usage");
    }

    /** {@inheritDoc} **/
    @Override
    public String[] getAliases() {
        return new String[] { "setup", "s", "se", "define", "create" };
    }

    /** {@inheritDoc} **/
    @Override
    public void executeCheckedPermission(CommandSender sender, String[] parameter)
            throws IllegalArgumentException, ConsoleNotSupportedException {
        // Console not supported
        if (!isPlayer(sender)) {
            throw new ConsoleNotSupportedException();
        }

        // Not enough parameters
        if (parameter.length <= 1) {
            // parameter[0] is taken to be the subcommand word, so at least the arena id at index 1
            // is required.
            throw new IllegalArgumentException();
        }

        final Player player = (Player) sender;
        final String arenaId = parameter[1].trim();
        boolean noSpawns = false;
        boolean useOldRegion = false;

        // Flags may sit in one or two arguments, because the letters of parameters 2 and 3 are
        // checked together. So "set a1 n o" and "set a1 no 20 40" both set both flags, while "set
        // a1 20 40" sets neither.
        if (parameter.length >= 4) {
            noSpawns = (parameter[2] + parameter[3]).contains("n");
            useOldRegion = (parameter[2] + parameter[3]).contains("o");
        } else if (parameter.length >= 3) {
            noSpawns = parameter[2].contains("n");
            useOldRegion = parameter[2].contains("o");
        }

        // Store ints
        List<Integer> times = new ArrayList<>(2);
        // Every argument that parses as an int becomes a time, in order: first build minutes, then
        // battle minutes. For example "set a1 n 20 40" gives [20, 40]. Any argument equal to the
        // untrimmed id in parameter[1] is skipped, including an equal number elsewhere.
        for (String p : parameter) {
            if (p.equals(parameter[1]))
                continue;
            try {
                times.add(Integer.parseInt(p));
            } catch (Exception e) {
                // Ignore
            }
        }

        // Get WorldEdit plugin
        WorldEditPlugin wep;
        try {
            // Without the WorldEdit plugin no selection can be read, so the command stops here.
            wep = ProWalls.getInstance().getWorldEdit();
        } catch (ClassNotFoundException e) {
            Output.sayError(player, String.format(ProWalls.getString("commandSet.error"), e.getMessage()));
            return;
        }

        // Check if arena already exists
        Arena arena = null;
        try {
            // getArena throws NotFoundException for an unknown id, which switches to the create
            // branch below. For a known id, the game is cleared and its old schematics are deleted
            // before they are rebuilt.
            arena = ArenaManager.getArena(arenaId);
            // End a running game
            if (arena.getGame().isRunning()) {
                Output.say(player, ProWalls.getString("commandSet.shutdownModified"));
                Output.say(arena.getGame().getPlayersInGame(), ProWalls.getString("commandSet.shutdownModifiedMsg"));
                arena.getGame().end();

            // We will kick players out
            } else {
                for (Teamplayer teamplayer : arena.getGame().getPlayersInGame()) {
                    Output.say(player, String.format(ProWalls.getString("commandSet.kickedModified"), teamplayer.getName()));
                    Output.say(teamplayer, ProWalls.getString("commandSet.kickedModifiedMsg"));
                    arena.getGame().leave(teamplayer.getName());
                }
            }

            // Delete old schematics
            ArenaManager.deleteSchematics(arenaId);

            Output.say(player, String.format(ProWalls.getString("commandSet.alreadyDefined"), arenaId));

        } catch (NotFoundException e) {
            // Everything fine, arena doesn't exist (yet)
            Output.say(player, String.format(ProWalls.getString("commandSet.createNew"), arenaId));

            // Create config
            try {
                // A new arena needs a selection to create its config; without one nothing is
                // created and the command stops.
                Selection selection = wep.getSelection(player);
                arena = ArenaManager.createArena(arenaId, selection);
                Output.say(player, ProWalls.getString("commandSet.configCreated"));
            } catch (IncompleteRegionException ex) {
                Output.sayError(player, ProWalls.getString("commandSet.noSelection"));
                return;
            } catch (Exception ex) {
                Output.sayError(player, String.format(ProWalls.getString("commandSet.error"), ex.getMessage()));
                return;
            }
        }

        // Create/Overwrite arena regions
        if (!useOldRegion) {
            // With the "o" flag, the stored world name and regions stay as they are; otherwise
            // they are replaced from the current selection. A null selection is treated like an
            // incomplete one.
            Selection wesel = wep.getSelection(player);
            try {
                if (wesel == null) {
                    throw new IncompleteRegionException();
                }
                Region region = wesel.getRegionSelector().getRegion();
                // The world name is saved before the regions are built because the spawn scan
                // below looks the world up by this name.
                arena.getConfig().worldName = wesel.getWorld().getName();
                arena.getConfig().save();
                ArenaManager.createArenaRegions(arenaId, region);

                Output.say(player, ProWalls.getString("commandSet.regionDefined"));
            } catch (IncompleteRegionException ex) {
                Output.sayError(player, ProWalls.getString("commandSet.noSelection"));
                return;
            } catch (Exception ex) {
                Output.sayError(player, String.format(ProWalls.getString("commandSet.error"), ex.getMessage()));
                return;
            }
        }

        // Create/Overwrite schematics
        try {
            // Schematics are always rewritten; a failure here returns before spawns, times and the
            // final save.
            ArenaManager.saveSchematics(arena);
            Output.say(player, ProWalls.getString("commandSet.schematicsCreated"));
        } catch (Exception e) {
            Output.sayError(player, String.format(ProWalls.getString("commandSet.errorSchematics"), e.getMessage()));
            return;
        }

        // Add spawns
        if (!noSpawns) {
            // If the stored world is not loaded, the spawn scan is skipped without a message.
            World world = ProWalls.getInstance().getServer().getWorld(arena.getConfig().worldName);
            if (world != null) {
                try {
                    // A ClassNotFoundException from this block is ignored, which leaves spawns
                    // unchanged and moves on to the times.
                    ProtectedRegion region = ArenaManager.getRegion(arenaId, world);
                    // The protected region's corners are turned into a WorldEdit cuboid so its
                    // blocks can be scanned for spawns.
                    CuboidSelection sel = new CuboidSelection(world, region.getMinimumPoint(), region.getMaximumPoint());
                    List<Spawn> spawns = ArenaManager.getSpawns(sel.getRegionSelector().getRegion());
                    // More than 400 found spawns are rejected and the old spawn list is kept.
                    // Otherwise the list is replaced, even by an empty one, and deprecated team
                    // signs are removed.
                    if (spawns.size() > 400) {
                        // No chance that that are real spawns.
                        Output.sayError(player, ProWalls.getString("commandSet.tooManySpawns"));
                    } else {
                        arena.getConfig().spawns = spawns;
                        // If we have spawns
                        if (spawns.size() > 0) {
                            Output.say(player,
                                       String.format(ProWalls.getString("commandSet.spawnsCreated"), spawns.size()));
                        } else {
                            // No spawns
                            Output.say(player, ChatColor.RED + ProWalls.getString("commandSet.noSpawns"));
                        }
                        // If we have teamsigns (deprecated sign stuff)
                        int teamSignCount = arena.getConfig().teamSigns.size();
                        if (teamSignCount > 0) {
                            Output.say(player, String.format(ProWalls.getString("commandSet.markedDeprecatedSigns"), arena.getConfig().teamSigns.size()));
                            arena.removeTeamSigns();
                        }
                    }
                } catch (IncompleteRegionException e) {
                    Output.sayError(player, ProWalls.getString("commandSet.noSelection"));
                    return;
                } catch (ClassNotFoundException e) {
                    // Do nothing!
                }
            }
        }

        // Set times
        if (times.size() >= 1) {
            // Build minutes are clamped to at least 0 and battle minutes to at least 1, e.g. -5
            // becomes 0 and 0 becomes 1.
            int buildTime = Math.max(0, times.get(0));
            arena.getConfig().buildMinutes = buildTime;
            Output.say(player, String.format(ProWalls.getString("commandSet.buildTimeSet"), buildTime));
        }
        if (times.size() >= 2) {
            int battleTime = Math.max(1, times.get(1));
            arena.getConfig().battleMinutes = battleTime;
            Output.say(player, String.format(ProWalls.getString("commandSet.battleTimeSet"), battleTime));
        }

        // Save config again after setting spawns + times
        arena.getConfig().save();
        // Reached only when no earlier step returned; the save just before it persists the new
        // spawns and times.
        Output.say(player, ProWalls.getString("commandSet.saved"));

        // Log
        Output.log(String.format(ProWalls.getString("commandSet.logSuccess"), player.getName()));
    }

}
