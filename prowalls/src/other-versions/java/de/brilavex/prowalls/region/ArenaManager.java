/*
 * Saves a player's WorldEdit selection as the arena and restores it later. saveSelection backs up
 * the old schematics folder, registers the selection as WorldGuard regions through setAsRegion,
 * and starts an asynchronous GentlySaver that writes the area as numbered section files. loadArena
 * starts a GentlyLoader on the main thread, which pastes those files back one at a time. The
 * static gentlySaver and gentlyLoader handles are shared with those tasks, and isArenaReady
 * refuses new work while either is running or queued. removeWallFallBlocks and isInArena both find
 * the arena through the region id REGIONS_NAME.
 */
package de.brilavex.prowalls.region;

import com.sk89q.worldedit.BlockVector;
import com.sk89q.worldedit.EditSession;
import com.sk89q.worldedit.IncompleteRegionException;
import com.sk89q.worldedit.LocalConfiguration;
import com.sk89q.worldedit.LocalSession;
import com.sk89q.worldedit.Vector;
import com.sk89q.worldedit.blocks.BaseBlock;
import com.sk89q.worldedit.bukkit.BukkitWorld;
import com.sk89q.worldedit.bukkit.WorldEditPlugin;
import com.sk89q.worldedit.regions.CuboidRegion;
import com.sk89q.worldedit.regions.Region;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.ApplicableRegionSet;
import com.sk89q.worldguard.protection.databases.ProtectionDatabaseException;
import com.sk89q.worldguard.protection.flags.DefaultFlag;
import com.sk89q.worldguard.protection.flags.Flag;
import com.sk89q.worldguard.protection.flags.StateFlag;
import com.sk89q.worldguard.protection.managers.RegionManager;
import com.sk89q.worldguard.protection.regions.ProtectedCuboidRegion;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import de.brilavex.prowalls.ProWalls;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;

public class ArenaManager {

    /**
     * Section files are named FILE_NAME + index + "." + FILE_EXTENSION, with the index counting up
     * from 0. GentlySaver writes them under this scheme and GentlyLoader reads them back under it.
     */
    public static final String FILE_NAME = "prowalls_arena";
    public static final String FILE_EXTENSION = "schematic";
    /**
     * This id is matched exactly by isInArena and removeWallFallBlocks. REGIONS_NAME_CAP names a
     * separate region on top of the arena.
     */
    public static final String REGIONS_NAME = "prowalls_arena";
    public static final String REGIONS_NAME_CAP = "prowalls_arena_top";

    private static ArenaManager instance = null;

    /**
     * These hold the latest task handle of each kind and stay null until first use. GentlyLoader
     * overwrites gentlyLoader every time it reschedules itself, so isArenaReady also sees the
     * pending next step.
     */
    public static BukkitTask gentlySaver = null;
    public static BukkitTask gentlyLoader = null;

    private ArenaManager() {
        // nothing to do here
    }

    /**
     * The instance is created lazily with no locking. It holds no state, so every caller works on
     * the same empty object.
     */
    public static ArenaManager getInstance() {
        if (instance == null)
            instance = new ArenaManager();
        return instance;
    }

    /**
     * A null handle counts as idle. A handle only blocks new work while the scheduler reports it
     * as running or queued.
     */
    public static boolean isArenaReady(ProWalls plugin) {
        return !isTaskActive(plugin, gentlySaver) && !isTaskActive(plugin, gentlyLoader);
    }

    private static boolean isTaskActive(ProWalls plugin, BukkitTask task) {
        return task != null && (plugin.getServer().getScheduler().isCurrentlyRunning(task.getTaskId()) || plugin
                .getServer().getScheduler().isQueued(task.getTaskId()));
    }

    /**
     * Saves the arena area selected by the player to schematic files.
     *
     * @param plugin the instance of {@link ProWalls}
     * @param player the {@link Player}, who selected the arena area
     */
    public void saveSelection(ProWalls plugin, Player player) {
        // This guard stops a save from starting while a save or load is still active, since both
        // use the same schematics folder.
        if (!isArenaReady(plugin)) {
            plugin.sayError(player, ProWalls.STRINGS.getString("arenamanager.taskBusy"));
            return;
        }

        try {
            WorldEditPlugin wep = plugin.getWorldEdit();
            LocalConfiguration weConfig = wep.getWorldEdit().getConfiguration();
            BukkitWorld bukkitWorld = new BukkitWorld(player.getWorld());
            LocalSession localSession = wep.getSession(player);
            EditSession editSession = new EditSession(bukkitWorld, weConfig.maxChangeLimit);

            // If the player has no complete selection, this throws IncompleteRegionException,
            // which is answered with the noSelection message.
            Region selection = localSession.getSelection(bukkitWorld);

            // backup current schematics
            try {
                // The order matters: delete the old backup, copy the current schematics into it,
                // then delete the schematics folder so the new save does not mix with old section
                // files. GentlyLoader counts every file in that folder. A failure in any step is
                // only logged, and saving still goes ahead.
                FileUtils.deleteQuietly(getBackupFolder(plugin));
                FileUtils.copyDirectory(getSchematicsFolder(plugin), getBackupFolder(plugin));
                FileUtils.deleteQuietly(getSchematicsFolder(plugin));
                plugin.log(ProWalls.STRINGS.getString("arenamanager.successBackupSchematic"));
            } catch (Exception e) {
                plugin.logError(ProWalls.STRINGS.getString("arenamanager.errorBackupSchematic"));
            }

            // define region
            getInstance().setAsRegion(plugin, player.getWorld(), selection);

            // start saving task
            gentlySaver = plugin.getServer().getScheduler().runTaskAsynchronously(plugin,
                    new GentlySaver(plugin, bukkitWorld, selection, editSession, player));
        } catch (ClassNotFoundException e) {
            // This ClassNotFoundException comes from the plugin's WorldEdit lookup.
            plugin.sayError(player, ProWalls.STRINGS.getString("arenamanager.selection.weNotFound"));
        } catch (IncompleteRegionException e) {
            plugin.sayError(player, ProWalls.STRINGS.getString("arenamanager.selection.noSelection"));
        }
    }

    /**
     * Removes all wool2 blocks in the arena area.
     *
     * @param plugin instance of {@link ProWalls}
     */
    public void removeWallFallBlocks(ProWalls plugin) {
        try {
            WorldGuardPlugin wgp = plugin.getWorldGuard();
            WorldEditPlugin wep = plugin.getWorldEdit();

            // The arena world is the first name in the settings table's world names. An empty set
            // throws here, and the catch below logs it.
            World world = plugin.getServer().getWorld(
                    plugin.getMySqlHandler().getTableSettings().getWorldNames().iterator().next());
            if (world != null) {
                RegionManager rm = wgp.getRegionManager(world);

                // Only wool with data value 2 is replaced. Wool of any other data value marks
                // spawns and stays in place.
                Set<BaseBlock> fromBlocks = new HashSet<BaseBlock>();
                // wool (id 35) with data value 2
                fromBlocks.add(new BaseBlock(35, 2));

                ProtectedRegion protectedRegion = rm.getRegion(REGIONS_NAME);

                // The edit covers the stored region's full bounding box. Changes are queued and
                // applied at once when flushQueue runs.
                CuboidRegion cuboidRegion = new CuboidRegion(protectedRegion.getMinimumPoint(), protectedRegion.getMaximumPoint());
                EditSession editSession = new EditSession(new BukkitWorld(world), wep.getWorldEdit().getConfiguration().maxChangeLimit);
                editSession.enableQueue();
                editSession.replaceBlocks(cuboidRegion, fromBlocks, new BaseBlock(0));
                editSession.flushQueue();
                plugin.log(ProWalls.STRINGS.getString("arenamanager.wallFallBlocksRemoved"));
            }
        } catch (Exception e) {
            // Any failure is logged with its exception message and nothing is rethrown, including
            // a missing settings world or region lookup failures.
            plugin.logError(String.format(ProWalls.STRINGS.getString("arenamanager.errorWallFallBlocksRemoved"), e.getMessage()));
        }
    }

    /**
     * Starts a task for loading the arena schematics.
     *
     * @param plugin instance of {@link ProWalls}
     * @param player who started the loading task
     * @return true, if the loading started
     */
    public boolean loadArena(ProWalls plugin, Player player) {
        // player may be null when no player started the load, so every message to the player is
        // guarded.
        if (!isArenaReady(plugin)) {
            if (player != null)
                plugin.sayError(player, ProWalls.STRINGS.getString("arenamanager.taskBusy"));
            return false;
        }

        String worldName;
        World world;
        try {
            // This looks up the world the same way as removeWallFallBlocks. Any exception here
            // returns false before a task is scheduled.
            worldName = plugin.getMySqlHandler().getTableSettings().getWorldNames().iterator().next();
            world = plugin.getServer().getWorld(worldName);
        } catch (Exception e) {
            if (player != null)
                plugin.sayError(player, ProWalls.STRINGS.getString("arenamanager.errorWorld"));
            plugin.logError(ProWalls.STRINGS.getString("arenamanager.errorWorld"));
            return false;
        }

        // runTask runs the loader once on the main thread. GentlyLoader then reschedules itself
        // for each further file.
        gentlyLoader = plugin.getServer().getScheduler().runTask(plugin, new GentlyLoader(plugin, world, player));
        return true;
    }

    /**
     * Creates a new directory to hold the arena schematics.
     *
     * @param plugin instance of {@link ProWalls}
     * @return a {@link File} representing the arena dir
     */
    public static File getSchematicsFolder(ProWalls plugin) {
        // mkdir returns true only when it creates the folder, so the creation message is logged
        // once. A folder that already exists is simply returned.
        File schematicsFolder = new File(plugin.getDataFolder().getPath() + File.separator + "schematics");
        if (schematicsFolder.mkdir())
            plugin.log(String.format(ProWalls.STRINGS.getString("arenamanager.folderCreated"), "schematics"));
        return schematicsFolder;
    }

    /**
     * Creates a backup directory for the arena schematics
     *
     * @param plugin instance of {@link ProWalls}
     * @return a {@link File} representing the arena dir
     */
    public static File getBackupFolder(ProWalls plugin) {
        File backupFolder = new File(plugin.getDataFolder().getPath() + File.separator + "schematicsBackup");
        if (backupFolder.mkdir())
            plugin.log(String.format(ProWalls.STRINGS.getString("arenamanager.folderCreated"), "schematicsBackup"));
        return backupFolder;
    }

    /**
     * Defines the selected area as region.
     *
     * @param plugin the instance of {@link ProWalls}
     * @param world the {@link World}, in which the region should be set up
     * @param selection a {@link Region}, that equals the region boundaries
     * @return true, if the region was successfully set up
     */
    public boolean setAsRegion(ProWalls plugin, World world, Region selection) {
        try {
            WorldGuardPlugin wgp = plugin.getWorldGuard();

            Vector min = selection.getMinimumPoint();
            Vector max = selection.getMaximumPoint();

            RegionManager rm = wgp.getRegionManager(world);

            // the arena region
            if (rm.hasRegion(REGIONS_NAME))
                rm.removeRegion(REGIONS_NAME);

            ProtectedRegion region = new ProtectedCuboidRegion(REGIONS_NAME, min.toBlockVector(), max.toBlockVector());

            Map<Flag<?>, Object> flagMap = new HashMap<Flag<?>, Object>();

            // Inside the arena these teleport-style commands are blocked, while build, PvP, use,
            // TNT and chest access are allowed.
            String[] blockedCmds = new String[] {
                    "/spawn", "/warp", "/home", "/back", "/tp", "/tpa", "/tpaccept", "/sethome", "/setwarp", "/fly"
            };
            flagMap.put(DefaultFlag.BLOCKED_CMDS, new HashSet<String>(Arrays.asList(blockedCmds)));
            flagMap.put(DefaultFlag.BUILD, StateFlag.State.ALLOW);
            flagMap.put(DefaultFlag.PVP, StateFlag.State.ALLOW);
            flagMap.put(DefaultFlag.USE, StateFlag.State.ALLOW);
            flagMap.put(DefaultFlag.TNT, StateFlag.State.ALLOW);
            flagMap.put(DefaultFlag.CHEST_ACCESS, StateFlag.State.ALLOW);

            region.setFlags(flagMap);
            rm.addRegion(region);
            // save() writes the region database. If it fails, it throws
            // ProtectionDatabaseException, and this method then returns false.
            rm.save();

            // the cap region
            if (rm.hasRegion(REGIONS_NAME_CAP))
                rm.removeRegion(REGIONS_NAME_CAP);

            // The cap spans the full x/z footprint from the top layer up one more block. For
            // example, a selection from (0,60,0) to (49,80,49) gives a cap from (0,80,0) to
            // (49,81,49).
            Vector vCapMin = new Vector(min.getX(), max.getY(), min.getZ());
            Vector vCapMax = new Vector(max.getX(), max.getY() + 1, max.getZ());

            ProtectedRegion regionCap = new ProtectedCuboidRegion(REGIONS_NAME_CAP, vCapMin.toBlockVector(), vCapMax.toBlockVector());
            // The cap denies entry to stop players from leaving over the top of the arena.
            regionCap.setFlag(DefaultFlag.ENTRY, StateFlag.State.DENY);
            rm.addRegion(regionCap);
            rm.save();

            plugin.log(String.format(ProWalls.STRINGS.getString("arenamanager.regionDefined"), REGIONS_NAME));
            return true;
        } catch (ClassNotFoundException e) {
            plugin.logError(ProWalls.STRINGS.getString("arenamanager.errorRegionDefinePluginNotFound"));
        } catch (ProtectionDatabaseException e) {
            plugin.logError(ProWalls.STRINGS.getString("arenamanager.errorRegionDefine"));
        }
        // This returns false on either failure. saveSelection ignores the result and starts the
        // saver anyway.
        return false;
    }

    public static boolean isInArena(WorldGuardPlugin wgp, Player player) {
        // An offline player counts as outside, and their location is not checked.
        return player.isOnline() && isInArena(wgp, player.getLocation());
    }

    public static boolean isInArena(WorldGuardPlugin wgp, Location location) {
        RegionManager regionManager = wgp.getRegionManager(location.getWorld());
        ApplicableRegionSet regionSet = regionManager.getApplicableRegions(location);
        Iterator<ProtectedRegion> regionIterator = regionSet.iterator();
        // Only the exact arena id counts. The cap region and any other overlapping regions are
        // skipped.
        while (regionIterator.hasNext()) {
            ProtectedRegion region = regionIterator.next();
            if (region.getId().equals(REGIONS_NAME))
                return true;
        }
        return false;
    }
}
