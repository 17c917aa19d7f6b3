package de.brilavex.prowalls.arena;

import com.sk89q.worldedit.IncompleteRegionException;

import de.brilavex.prowalls.ProWalls;
import de.brilavex.prowalls.conf.ArenaConfig;
import de.brilavex.prowalls.conf.serializable.TeamSign;
import de.brilavex.prowalls.exception.NotFoundException;
import de.brilavex.prowalls.game.Game;
import de.brilavex.prowalls.game.TeamColor;
import de.brilavex.prowalls.game.Teamplayer;
import de.brilavex.prowalls.out.Output;

import java.util.Locale;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.block.Sign;

/**
 * An arena: its configuration file and the game played in it.
 * 
 */
public class Arena {
    private final String id;
    private final ArenaConfig config;
    private final Game game;

    /**
     * @param id
     *            The arena id (the name of its config file)
     * @param config
     *            The loaded arena config
     */
    Arena(String id, ArenaConfig config) {
        this.id = id;
        this.config = config;
        // id and config are assigned before the Game is built, so the Game constructor already
        // sees both through this arena.
        this.game = new Game(this);
    }

    /**
     * @return The arena id
     */
    public String getId() {
        return id;
    }

    /**
     * @return The arena config
     */
    public ArenaConfig getConfig() {
        return config;
    }

    /**
     * @return The game of this arena
     */
    public Game getGame() {
        return game;
    }

    /**
     * Checks whether a location is inside the arena: in the arena's world and
     * inside its WorldGuard region.
     * 
     * @param location
     *            The location
     * @return True, if the location is inside (false without WorldGuard)
     */
    public boolean contains(Location location) {
        // The world is compared by name first, because the region is only looked up in the world
        // that contains the location.
        if (location == null || location.getWorld() == null
                || !location.getWorld().getName().equals(config.worldName)) {
            return false;
        }
        try {
            // The block coordinates are tested, so any point inside a block counts for that block.
            return ArenaManager.getRegion(id, location.getWorld()).contains(location.getBlockX(),
                    location.getBlockY(), location.getBlockZ());
        } catch (ClassNotFoundException e) {
            // WorldGuard is missing, so no location is inside any arena.
            return false;
        } catch (IncompleteRegionException e) {
            // The arena has no region in this world yet.
            return false;
        }
    }

    /**
     * @param color
     *            The team color
     * @return The number of spawns of that color
     */
    public int getMaxPlayers(TeamColor color) {
        // Each spawn of the color is one player slot, so a color without spawns gives 0.
        int count = 0;
        for (Spawn spawn : config.spawns) {
            if (spawn.getColor() == color) {
                count++;
            }
        }
        return count;
    }

    /**
     * @param color
     *            The team color
     * @return The team sign of that color
     * @throws NotFoundException
     *             When the arena has no team sign of that color
     */
    public TeamSign getTeamSign(TeamColor color) throws NotFoundException {
        for (TeamSign teamSign : config.teamSigns) {
            if (teamSign.getColor() == color) {
                return teamSign;
            }
        }
        throw new NotFoundException(String.format(ProWalls.getString("arena.noTeamSign"), id));
    }

    /**
     * @param location
     *            The location of the sign block
     * @return The team sign at that location
     * @throws NotFoundException
     *             When the arena has no team sign there
     */
    public TeamSign getTeamSign(Location location) throws NotFoundException {
        for (TeamSign teamSign : config.teamSigns) {
            try {
                final Location signLocation = teamSign.getLocation();
                // Worlds are matched by name and positions by block coordinates, so yaw, pitch and
                // the fraction inside the block don't matter.
                if (signLocation.getWorld().getName().equals(location.getWorld().getName())
                        && signLocation.getBlockX() == location.getBlockX()
                        && signLocation.getBlockY() == location.getBlockY()
                        && signLocation.getBlockZ() == location.getBlockZ()) {
                    return teamSign;
                }
            } catch (NotFoundException ignored) {
                // A sign in a world that isn't loaded is not at this location
            }
        }
        throw new NotFoundException(String.format(ProWalls.getString("arena.noTeamSign"), id));
    }

    /**
     * Marks every team sign of this arena as no longer valid (on the sign
     * itself), removes its metadata and clears the team signs of the config.
     */
    public void removeTeamSigns() {
        for (TeamSign teamSign : config.teamSigns) {
            try {
                final Sign sign = teamSign.getSign();
                // The old first line is kept but struck through, so the sign still shows which
                // team it was.
                sign.setLine(0, ChatColor.STRIKETHROUGH + sign.getLine(0));
                sign.setLine(1, ProWalls.getString("teamSign.deprecatedLine1"));
                sign.setLine(2, String.format(ProWalls.getString("teamSign.deprecatedLine2"), ChatColor.DARK_RED));
                sign.setLine(3, String.format(ProWalls.getString("teamSign.deprecatedLine3"), ChatColor.DARK_RED));
                // The lines only appear on the block after update().
                sign.update();
                sign.removeMetadata(Teamplayer.META_ARENA_KEY, ProWalls.getInstance());
                sign.removeMetadata(Teamplayer.META_COLOR_KEY, ProWalls.getInstance());
            } catch (NotFoundException e) {
                Output.logError(String.format(ProWalls.getString("arena.teamSignError"), id, e.getMessage()));
            }
        }
        // The list is cleared even if some signs failed and were only logged, and the empty list
        // is saved.
        config.teamSigns.clear();
        config.save();
    }

    @Override
    public boolean equals(Object other) {
        // Ids are compared ignoring case, like the keys of the arena map.
        return other instanceof Arena && ((Arena) other).id.equalsIgnoreCase(id);
    }

    @Override
    public int hashCode() {
        // This uses the same lower-casing as the map keys, so arenas that are equal get equal
        // hashes.
        return id.toLowerCase(Locale.ROOT).hashCode();
    }
}
