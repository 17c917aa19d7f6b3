/*
 * Restores the arena by pasting the numbered schematic sections one per run. The first run is
 * started by ArenaManager.loadArena on the main thread. Each later run is rescheduled LOAD_DELAY
 * ticks after the previous one, and the new handle is stored in ArenaManager.gentlyLoader. The
 * counters live on this one instance and carry over between runs.
 */
package de.brilavex.prowalls.region;

import com.sk89q.worldedit.EditSession;
import com.sk89q.worldedit.LocalSession;
import com.sk89q.worldedit.WorldEdit;
import com.sk89q.worldedit.bukkit.BukkitWorld;
import com.sk89q.worldedit.schematic.SchematicFormat;

import de.brilavex.prowalls.ProWalls;

import java.io.File;

import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class GentlyLoader extends BukkitRunnable {

    /**
     * This is the delay in server ticks between pasting two section files.
     */
    private static final int LOAD_DELAY = 100;

    private final ProWalls plugin;
    private final World world;
    private final Player player;
    /**
     * These counters survive between runs because the same instance is rescheduled. fileIterator
     * is the index of the next file to paste.
     */
    private int successfullyLoaded = 0;
    private int fileIterator = 0;

    public GentlyLoader(ProWalls plugin, World world, Player player) {
        this.plugin = plugin;
        this.world = world;
        this.player = player;
    }

    @Override
    public void run() {
        // get the number of total arena files
        File[] fileList = ArenaManager.getSchematicsFolder(plugin).listFiles();
        int numberOfFiles = fileList != null ? fileList.length : 0;

        // If the folder is empty or missing, the task is cancelled before any file is loaded.
        if (numberOfFiles <= 0) {
            if (player != null && player.isOnline())
                plugin.sayError(player, ProWalls.STRINGS.getString("loader.noSchematic"));
            cancel();
            return;
        } else if (fileIterator == 0 && player != null && player.isOnline()) {
            plugin.say(player, String.format(ProWalls.STRINGS.getString("loader.rollback.start"), numberOfFiles));
        }

        try {
            WorldEdit we = plugin.getWorldEdit().getWorldEdit();
            LocalSession localSession = new LocalSession(we.getConfiguration());
            EditSession editSession = new EditSession(new BukkitWorld(world), we.getConfiguration().maxChangeLimit);
            editSession.enableQueue();
            // Each run pastes one file. A missing or unreadable index counts as a failure but
            // still moves fileIterator forward.
            if (loadSchematic(editSession, localSession, ArenaManager.FILE_NAME + fileIterator + "." +
                    ArenaManager.FILE_EXTENSION)) {
                successfullyLoaded++;
            }
            editSession.flushQueue();
        } catch (ClassNotFoundException e) {
            plugin.logError(ProWalls.STRINGS.getString("loader.errorWE"));
        }

        fileIterator++;

        // Once every index has been tried, the result is reported. Otherwise the next run is
        // queued and its handle is published.
        if (fileIterator >= numberOfFiles) {
            if (player != null && player.isOnline()) {
                plugin.say(player, String.format(ProWalls.STRINGS.getString("loader.rollback.done"),
                        successfullyLoaded, numberOfFiles));
            }
            plugin.log(String.format(ProWalls.STRINGS.getString("loader.rollback.done"), successfullyLoaded,
                    numberOfFiles));
        } else {
            ArenaManager.gentlyLoader = plugin.getServer().getScheduler().runTaskLater(plugin, this, LOAD_DELAY);
        }
    }

    private boolean loadSchematic(EditSession editSession, LocalSession localSession, String fileName) {
        try {
            File file = new File(ArenaManager.getSchematicsFolder(plugin), fileName);
            // With noAir set to false, air in the schematic also overwrites world blocks. The
            // clipboard origin is the world position it was saved from.
            localSession.setClipboard(SchematicFormat.MCEDIT.load(file));
            localSession.getClipboard().place(editSession, localSession.getClipboard().getOrigin(), false);
            localSession.getClipboard().pasteEntities(localSession.getClipboard().getOrigin());

            plugin.log(String.format(ProWalls.STRINGS.getString("loader.successLoadSchematic"), fileName));
            return true;
        } catch (Exception e) {
            plugin.logError(String.format(ProWalls.STRINGS.getString("loader.errorLoadSchematic"), e.getMessage()));
            return false;
        }
    }
}
