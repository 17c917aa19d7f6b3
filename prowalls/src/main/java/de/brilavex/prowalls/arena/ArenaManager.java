package de.brilavex.prowalls.arena;

import com.sk89q.worldedit.BlockVector;
import com.sk89q.worldedit.CuboidClipboard;
import com.sk89q.worldedit.EditSession;
import com.sk89q.worldedit.IncompleteRegionException;
import com.sk89q.worldedit.Vector;
import com.sk89q.worldedit.blocks.BaseBlock;
import com.sk89q.worldedit.bukkit.BukkitWorld;
import com.sk89q.worldedit.bukkit.selections.Selection;
import com.sk89q.worldedit.regions.CuboidRegion;
import com.sk89q.worldedit.regions.Region;
import com.sk89q.worldedit.schematic.SchematicFormat;
import com.sk89q.worldguard.protection.databases.ProtectionDatabaseException;
import com.sk89q.worldguard.protection.flags.DefaultFlag;
import com.sk89q.worldguard.protection.flags.StateFlag;
import com.sk89q.worldguard.protection.managers.RegionManager;
import com.sk89q.worldguard.protection.regions.ProtectedCuboidRegion;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import de.brilavex.prowalls.ProWalls;
import de.brilavex.prowalls.conf.ArenaConfig;
import de.brilavex.prowalls.conf.Settings;
import de.brilavex.prowalls.conf.serializable.TeamSign;
import de.brilavex.prowalls.exception.AlreadyQueuedException;
import de.brilavex.prowalls.exception.NotFoundException;
import de.brilavex.prowalls.game.Game;
import de.brilavex.prowalls.game.TeamColor;
import de.brilavex.prowalls.game.Teamplayer;
import de.brilavex.prowalls.out.Output;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.metadata.FixedMetadataValue;

/**
 * Keeps the arenas: loads them from their config files
 * (plugins/ProWalls/arenas/&lt;id&gt;.yml), creates and removes them with their
 * WorldGuard regions and schematics (plugins/ProWalls/schematics/&lt;id&gt;/),
 * and finds arenas and players.
 * 
 */
public class ArenaManager {
    /** Wool with this data value marks the blocks of the walls that fall */
    public static final int WALLFALL_DATA = 2;

    /** Schematic parts are columns of PART_SIZE x PART_SIZE blocks */
    private static final int PART_SIZE = 16;

    /**
     * Schematic parts are named "<number>.schematic", for example "0.schematic".
     */
    private static final String SCHEMATIC_EXTENSION = ".schematic";
    /**
     * The cap region is named after the arena region with this suffix, for example "castle_top".
     */
    private static final String CAP_REGION_SUFFIX = "_top";
    /**
     * These commands are set as the arena region's WorldGuard blocked-cmds flag.
     */
    private static final String[] BLOCKED_CMDS = new String[] {
            "/spawn", "/warp", "/home", "/back", "/tp", "/tpa", "/tpaccept", "/sethome", "/setwarp", "/fly"
    };

    /** The arenas by their lower-case id */
    private static final Map<String, Arena> ARENAS = new LinkedHashMap<String, Arena>();

    /** The settings of the plug-in enable the arenas were loaded in (each enable has new ones) */
    private static Settings loadedWith = null;

    /**
     * @return The arenas, (re)loaded from their files once per plug-in enable
     */
    private static Map<String, Arena> arenas() {
        // A settings object that differs from the one used at load time means a new plug-in
        // enable, so the arenas are read again. With no settings, the current map is returned
        // unchanged.
        final Settings settings = ProWalls.getInstance().getSettings();
        if (settings != null && settings != loadedWith) {
            loadArenas();
        }
        return ARENAS;
    }

    /**
     * Reads every arena file. Arenas already loaded keep their game and read
     * their config again; arenas whose file is gone are shut down and
     * forgotten. In a new plug-in enable everything is loaded afresh.
     */
    public static void loadArenas() {
        final Settings settings = ProWalls.getInstance().getSettings();
        if (settings != loadedWith) {
            // Rollbacks queued before the new enable are dropped, so their next run() finds a
            // different queue entry and stops.
            ARENAS.clear();
            Rollback.clear();
            loadedWith = settings;
        }

        File[] files = getArenasFolder().listFiles((dir, name) -> name.endsWith(".yml"));
        // A missing or unreadable folder gives null. It counts as no files, so every loaded arena
        // is shut down below.
        if (files == null) {
            files = new File[0];
        }
        // Files are sorted so that new arenas enter the linked map in file-name order. Arenas
        // already loaded keep their place.
        Arrays.sort(files);

        final Set<String> found = new HashSet<String>();
        for (File file : files) {
            // The id keeps the case of the file name. Names that differ only in case share one
            // key, so only the first of them creates an arena.
            final String id = file.getName().substring(0, file.getName().length() - ".yml".length());
            found.add(key(id));
            try {
                final Arena arena = ARENAS.get(key(id));
                if (arena != null) {
                    arena.getConfig().load();
                } else {
                    ARENAS.put(key(id), new Arena(id, new ArenaConfig(file.getPath())));
                }
            } catch (RuntimeException e) {
                Output.logError(String.format(ProWalls.getString("arenaManager.loadError"), id, e.getMessage()));
            }
        }

        // The iterator removes entries while looping. Removing them from the map directly would
        // break the loop.
        for (Iterator<Map.Entry<String, Arena>> it = ARENAS.entrySet().iterator(); it.hasNext();) {
            final Map.Entry<String, Arena> entry = it.next();
            if (!found.contains(entry.getKey())) {
                shutDown(entry.getValue());
                it.remove();
            }
        }

        Output.log(String.format(ProWalls.getString("arenaManager.loaded"), ARENAS.size()));
    }

    /**
     * @param id
     *            The arena id (any case)
     * @return The arena
     * @throws NotFoundException
     *             When there is no such arena
     */
    public static Arena getArena(String id) throws NotFoundException {
        // A null id is treated as not found, and the message shows "null".
        final Arena arena = id != null ? arenas().get(key(id)) : null;
        if (arena == null) {
            throw new NotFoundException(String.format(ProWalls.getString("arenaManager.arenaNotFound"), id));
        }
        return arena;
    }

    /**
     * @param location
     *            A location
     * @return The arena that contains the location
     * @throws NotFoundException
     *             When no arena contains it (or WorldGuard is missing)
     */
    public static Arena getArena(Location location) throws NotFoundException {
        // If regions overlap, the first arena in map order wins.
        for (Arena arena : arenas().values()) {
            if (arena.contains(location)) {
                return arena;
            }
        }
        throw new NotFoundException(ProWalls.getString("arenaManager.noArenaHere"));
    }

    /**
     * @return All arenas
     */
    public static Collection<Arena> getArenas() {
        // The list is a copy, so callers can't change the map and can loop over it while arenas
        // are reloaded.
        return new ArrayList<Arena>(arenas().values());
    }

    /**
     * @param player
     *            The player
     * @return The Teamplayer of that name in any arena's game (in the game or
     *         not)
     * @throws NotFoundException
     *             When no game knows the player
     */
    public static Teamplayer getPlayer(Player player) throws NotFoundException {
        if (player != null) {
            for (Arena arena : arenas().values()) {
                try {
                    // The player is matched by name, and the first game that knows the name wins.
                    return arena.getGame().getPlayer(player.getName());
                } catch (NotFoundException ignored) {
                    // Not in this arena's game
                }
            }
        }
        throw new NotFoundException(ProWalls.getString("game.playerNotFound"));
    }

    /**
     * Creates the config file of a new arena in the world of the selection
     * and registers the arena.
     * 
     * @param id
     *            The arena id
     * @param selection
     *            The WorldEdit selection of the arena
     * @return The new arena
     * @throws IncompleteRegionException
     *             When there is no selection
     */
    public static Arena createArena(String id, Selection selection) throws IncompleteRegionException {
        // Any pending reload runs before the new arena is added, so a later reload in this enable
        // won't replace the object returned here.
        final Map<String, Arena> arenas = arenas();
        if (selection == null || selection.getWorld() == null) {
            throw new IncompleteRegionException();
        }

        final ArenaConfig config = new ArenaConfig(getArenaFile(id).getPath());
        config.worldName = selection.getWorld().getName();
        config.regionName = regionId(id);
        // The lobby is only set when the config has none, and then it is the world's spawn.
        if (config.lobby == null) {
            config.lobby = selection.getWorld().getSpawnLocation();
        }
        config.save();

        final Arena arena = new Arena(id, config);
        // An arena already under this key is replaced in the map.
        arenas.put(key(id), arena);
        return arena;
    }

    /**
     * Defines the WorldGuard region of an arena (named like the arena, in
     * lower case) with its flags, and the cap region above it that nobody may
     * enter, in the world of the arena config.
     * 
     * @param id
     *            The arena id
     * @param region
     *            The area of the arena
     * @throws NotFoundException
     *             When the arena or its world isn't found
     * @throws ClassNotFoundException
     *             When WorldGuard is missing
     * @throws ProtectionDatabaseException
     *             When the regions couldn't be saved
     */
    public static void createArenaRegions(String id, Region region) throws NotFoundException, ClassNotFoundException,
            ProtectionDatabaseException {
        final Arena arena = getArena(id);
        final RegionManager rm = ProWalls.getInstance().getWorldGuard().getRegionManager(getWorld(arena));
        final String regionId = regionId(arena.getId());
        final Vector min = region.getMinimumPoint();
        final Vector max = region.getMaximumPoint();

        // The arena region is the selection's bounding box, with its corners cut to block
        // coordinates.
        final ProtectedRegion arenaRegion = new ProtectedCuboidRegion(regionId, min.toBlockVector(),
                max.toBlockVector());
        arenaRegion.setFlag(DefaultFlag.BLOCKED_CMDS, new HashSet<String>(Arrays.asList(BLOCKED_CMDS)));
        arenaRegion.setFlag(DefaultFlag.BUILD, StateFlag.State.ALLOW);
        arenaRegion.setFlag(DefaultFlag.PVP, StateFlag.State.ALLOW);
        arenaRegion.setFlag(DefaultFlag.USE, StateFlag.State.ALLOW);
        arenaRegion.setFlag(DefaultFlag.TNT, StateFlag.State.ALLOW);
        arenaRegion.setFlag(DefaultFlag.CHEST_ACCESS, StateFlag.State.ALLOW);

        // The cap is one block thick, just above the arena's top, and has the same x/z extent. For
        // example, an arena from y 60 to 90 gets a cap at y 91.
        final ProtectedRegion capRegion = new ProtectedCuboidRegion(regionId + CAP_REGION_SUFFIX,
                new Vector(min.getX(), max.getY() + 1, min.getZ()).toBlockVector(),
                new Vector(max.getX(), max.getY() + 1, max.getZ()).toBlockVector());
        capRegion.setFlag(DefaultFlag.ENTRY, StateFlag.State.DENY);

        // An existing region with the same id is removed first, so defining the regions again
        // replaces them.
        for (ProtectedRegion protectedRegion : new ProtectedRegion[] { arenaRegion, capRegion }) {
            if (rm.hasRegion(protectedRegion.getId())) {
                rm.removeRegion(protectedRegion.getId());
            }
            rm.addRegion(protectedRegion);
        }
        // The config only records the region name after WorldGuard has saved the regions.
        rm.save();

        arena.getConfig().regionName = regionId;
        arena.getConfig().save();
    }

    /**
     * @param id
     *            The arena id
     * @param world
     *            The world of the arena
     * @return The WorldGuard region of the arena
     * @throws ClassNotFoundException
     *             When WorldGuard is missing
     * @throws IncompleteRegionException
     *             When the arena has no region in that world
     */
    public static ProtectedRegion getRegion(String id, World world) throws ClassNotFoundException,
            IncompleteRegionException {
        final RegionManager rm = ProWalls.getInstance().getWorldGuard().getRegionManager(world);
        // If the world has no region manager, this is reported like a missing region.
        final ProtectedRegion region = rm != null ? rm.getRegion(regionId(id)) : null;
        if (region == null) {
            throw new IncompleteRegionException();
        }
        return region;
    }

    /**
     * @param region
     *            The area of an arena
     * @return A spawn for every wool block in the region, but the wall blocks
     *         (data value 2)
     * @throws IncompleteRegionException
     *             When the region has no world
     */
    public static List<Spawn> getSpawns(Region region) throws IncompleteRegionException {
        if (region.getWorld() == null) {
            throw new IncompleteRegionException();
        }
        // The session only reads blocks here. Integer.MAX_VALUE means it sets no block limit.
        final EditSession editSession = new EditSession(region.getWorld(), Integer.MAX_VALUE);
        final List<Spawn> spawns = new ArrayList<Spawn>();
        // Every block of the region is visited, so the time grows with the region's volume.
        for (BlockVector position : region) {
            if (editSession.getBlockType(position) == Material.WOOL.getId()) {
                final int data = editSession.getBlockData(position);
                // Wool with data value 2 belongs to the walls. Wool of a color without a team is
                // logged and skipped.
                if (data != WALLFALL_DATA) {
                    try {
                        spawns.add(new Spawn(TeamColor.fromDataValue(data), position));
                    } catch (NotFoundException e) {
                        Output.logError(e.getMessage());
                    }
                }
            }
        }
        return spawns;
    }

    /**
     * Saves the arena's region as schematic parts (columns of 16 x 16 blocks,
     * the region's full height), replacing the old ones.
     * 
     * @param arena
     *            The arena
     * @throws NotFoundException
     *             When the arena's world isn't loaded
     * @throws ClassNotFoundException
     *             When WorldGuard is missing
     * @throws IncompleteRegionException
     *             When the arena has no region
     * @throws IOException
     *             When a part couldn't be written
     */
    public static void saveSchematics(Arena arena) throws NotFoundException, ClassNotFoundException,
            IncompleteRegionException, IOException {
        // A queued rollback is cancelled and the game set back to IDLING.
        if (Rollback.isQueued(arena)) {
            // The new schematics are the arena as it is now: a queued rollback has nothing left to restore
            Rollback.cancel(arena);
            arena.getGame().setState(Game.State.IDLING);
        }
        final World world = getWorld(arena);
        final ProtectedRegion region = getRegion(arena.getId(), world);
        final Vector min = region.getMinimumPoint();
        final Vector max = region.getMaximumPoint();
        final File folder = getSchematicsFolder(arena.getId());
        // The old parts are deleted first, so extra parts from a larger old region are never
        // restored.
        deleteFolder(folder);
        folder.mkdirs();

        final EditSession editSession = new EditSession(new BukkitWorld(world), Integer.MAX_VALUE);
        // Both ends are included. For example, y 60 to 90 gives a height of 31.
        final int height = max.getBlockY() - min.getBlockY() + 1;
        int part = 0;
        // Parts are numbered x-major, then z. For example, x from 0 to 39 gives columns at x 0, 16
        // and 32, with widths 16, 16 and 8.
        for (int x = min.getBlockX(); x <= max.getBlockX(); x += PART_SIZE) {
            for (int z = min.getBlockZ(); z <= max.getBlockZ(); z += PART_SIZE) {
                final Vector size = new Vector(Math.min(PART_SIZE, max.getBlockX() - x + 1), height,
                        Math.min(PART_SIZE, max.getBlockZ() - z + 1));
                final CuboidClipboard clipboard = new CuboidClipboard(size, new Vector(x, min.getBlockY(), z));
                clipboard.copy(editSession);
                SchematicFormat.MCEDIT.save(clipboard, new File(folder, part + SCHEMATIC_EXTENSION));
                part++;
            }
        }
        // After the loop, part is the number of parts written.
        Output.log(String.format(ProWalls.getString("arenaManager.schematicsSaved"), part, arena.getId()));
    }

    /**
     * Deletes the schematics of an arena.
     * 
     * @param id
     *            The arena id
     */
    public static void deleteSchematics(String id) {
        final Arena arena = arenas().get(key(id));
        // The stored id is used when the arena is known, because the folder name keeps its case.
        final String folderId = arena != null ? arena.getId() : id;
        try {
            deleteFolder(getSchematicsFolder(folderId));
        } catch (IOException e) {
            Output.logError(String.format(ProWalls.getString("arenaManager.schematicsDeleteError"), folderId,
                    e.getMessage()));
        }
    }

    /**
     * Makes the walls fall: wool blocks with data value 2 in the arena's
     * region become air.
     * 
     * @param arena
     *            The arena
     * @return The number of blocks removed
     * @throws NotFoundException
     *             When the arena's world isn't loaded
     * @throws ClassNotFoundException
     *             When WorldGuard is missing
     * @throws IncompleteRegionException
     *             When the arena has no region
     */
    public static int removeWallfallBlocks(Arena arena) throws NotFoundException, ClassNotFoundException,
            IncompleteRegionException {
        final World world = getWorld(arena);
        final ProtectedRegion region = getRegion(arena.getId(), world);
        final BukkitWorld bukkitWorld = new BukkitWorld(world);
        final Set<BaseBlock> wallBlocks = new HashSet<BaseBlock>();
        wallBlocks.add(new BaseBlock(Material.WOOL.getId(), WALLFALL_DATA));

        // Only wool with data value 2 inside the region's bounding box becomes air.
        return new EditSession(bukkitWorld, Integer.MAX_VALUE).replaceBlocks(
                new CuboidRegion(bukkitWorld, region.getMinimumPoint(), region.getMaximumPoint()), wallBlocks,
                new BaseBlock(Material.AIR.getId()));
    }

    /**
     * Starts restoring an arena from its schematics (see {@link Rollback}).
     * 
     * @param id
     *            The arena id
     * @return The rollback
     * @throws NotFoundException
     *             When the arena, its world or its schematics aren't found
     * @throws AlreadyQueuedException
     *             When the arena is already being rolled back
     */
    public static Rollback rollback(String id) throws NotFoundException, AlreadyQueuedException {
        return Rollback.start(getArena(id));
    }

    /**
     * Marks the team sign blocks of every arena with the arena id and team
     * color (block metadata) and updates their lines.
     */
    public static void initArenaTeamSigns() {
        for (Arena arena : arenas().values()) {
            for (TeamSign teamSign : arena.getConfig().teamSigns) {
                try {
                    final TeamColor color = teamSign.getColor();
                    final Sign sign = teamSign.getSign();
                    // Block metadata is only kept in memory, so the sign markers are set again
                    // each time this runs.
                    sign.setMetadata(Teamplayer.META_ARENA_KEY,
                            new FixedMetadataValue(ProWalls.getInstance(), arena.getId()));
                    sign.setMetadata(Teamplayer.META_COLOR_KEY,
                            new FixedMetadataValue(ProWalls.getInstance(), color.getData()));
                    teamSign.update(arena, color);
                    teamSign.update(arena.getGame().getState());
                } catch (NotFoundException e) {
                    Output.logError(String.format(ProWalls.getString("arena.teamSignError"), arena.getId(),
                            e.getMessage()));
                }
            }
        }
    }

    /**
     * Removes an arena: ends its game, marks its team signs as no longer
     * valid and deletes its config file, WorldGuard regions and schematics.
     * 
     * @param id
     *            The arena id
     * @throws NotFoundException
     *             When there is no such arena
     */
    public static void removeArena(String id) throws NotFoundException {
        final Arena arena = getArena(id);
        // The game is ended and its players sent away before the signs, config and regions go.
        shutDown(arena);
        arena.removeTeamSigns();

        // A config file that can't be deleted is logged, and the rest of the removal still runs.
        if (!arena.getConfig().getFile().delete()) {
            Output.logError(String.format(ProWalls.getString("arenaManager.configDeleteError"), arena.getId()));
        }

        try {
            final RegionManager rm = ProWalls.getInstance().getWorldGuard().getRegionManager(getWorld(arena));
            final String regionId = regionId(arena.getId());
            // Both the arena region and its cap region are removed, if they exist.
            for (String regionName : new String[] { regionId, regionId + CAP_REGION_SUFFIX }) {
                if (rm.hasRegion(regionName)) {
                    rm.removeRegion(regionName);
                }
            }
            // WorldGuard saves once, after both regions are removed.
            rm.save();
        } catch (ClassNotFoundException | NotFoundException | ProtectionDatabaseException e) {
            Output.logError(String.format(ProWalls.getString("arenaManager.regionRemoveError"), arena.getId(),
                    e.getMessage()));
        }

        // Schematics are deleted while the arena is still in the map, so the folder is found under
        // the stored id's case.
        deleteSchematics(arena.getId());
        arenas().remove(key(arena.getId()));
        Output.log(String.format(ProWalls.getString("arenaManager.removed"), arena.getId()));
    }

    /**
     * @param arena
     *            The arena
     * @return The world of the arena
     * @throws NotFoundException
     *             When the world isn't loaded
     */
    static World getWorld(Arena arena) throws NotFoundException {
        final World world = Bukkit.getWorld(arena.getConfig().worldName);
        if (world == null) {
            throw new NotFoundException(String.format(ProWalls.getString("arenaManager.worldNotFound"),
                    arena.getConfig().worldName, arena.getId()));
        }
        return world;
    }

    /**
     * @param id
     *            The arena id
     * @return The schematic parts of the arena, in their order
     * @throws NotFoundException
     *             When the arena has no schematics
     */
    static File[] getSchematics(String id) throws NotFoundException {
        // Names have 1 to 9 digits, so parseInt below can't overflow: 999999999 is less than
        // Integer.MAX_VALUE.
        final File[] files = getSchematicsFolder(id).listFiles((dir, name) -> name.matches("\\d{1,9}\\"
                + SCHEMATIC_EXTENSION));
        if (files == null || files.length == 0) {
            throw new NotFoundException(String.format(ProWalls.getString("arenaManager.noSchematics"), id));
        }
        // Parts are sorted by number, so "10.schematic" comes after "9.schematic", unlike a sort
        // by name.
        Arrays.sort(files, Comparator.comparingInt((File file) -> Integer.parseInt(file.getName().substring(0,
                file.getName().length() - SCHEMATIC_EXTENSION.length()))));
        return files;
    }

    /**
     * Ends the game of an arena, sends its waiting players away and stops its
     * rollback.
     * 
     * @param arena
     *            The arena
     */
    private static void shutDown(Arena arena) {
        final Game game = arena.getGame();
        // A running game is ended before the remaining players are made to leave.
        if (game.isRunning()) {
            game.end();
        }
        for (Teamplayer teamplayer : game.getPlayersInGame()) {
            game.leave(teamplayer.getName(), true);
        }
        // A queued rollback is dropped. Its next scheduled step returns without restoring
        // anything.
        Rollback.cancel(arena);
    }

    private static File getArenasFolder() {
        return new File(ProWalls.getInstance().getDataFolder(), "arenas");
    }

    private static File getArenaFile(String id) {
        return new File(getArenasFolder(), id + ".yml");
    }

    private static File getSchematicsFolder(String id) {
        return new File(new File(ProWalls.getInstance().getDataFolder(), "schematics"), id);
    }

    /**
     * Deletes a schematics folder and the files in it.
     * 
     * @param folder
     *            The folder
     * @throws IOException
     *             When a file couldn't be deleted
     */
    private static void deleteFolder(File folder) throws IOException {
        // Only the files directly inside the folder are deleted. Files.delete throws for a
        // subfolder that isn't empty.
        final File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                Files.delete(file.toPath());
            }
        }
        // A missing folder is not an error.
        Files.deleteIfExists(folder.toPath());
    }

    /**
     * @return The key of an arena id in the arena map
     */
    private static String key(String id) {
        // Locale.ROOT makes the lower-casing the same on every server locale.
        return id.toLowerCase(Locale.ROOT);
    }

    /**
     * @return The WorldGuard region id of an arena
     */
    private static String regionId(String id) {
        // Region ids are lower case, so different cases of an arena id always name the same
        // region.
        return id.toLowerCase(Locale.ROOT);
    }
}
