/*
 * Checks a selected arena and stores it as numbered schematic sections. It is started
 * asynchronously by ArenaManager.saveSelection. First it requires at least one spawn wool block,
 * at least one wool block with data value 2, and spawns of two different team colors. Then it cuts
 * the selection into columns of the configured chunk size across x and z, each at full height, and
 * saves each one with its entities. If the player is still online, it rewrites the settings table
 * with the new spawns and marks every stored team sign as outdated.
 */
package de.brilavex.prowalls.region;

import com.sk89q.worldedit.BlockVector;
import com.sk89q.worldedit.CuboidClipboard;
import com.sk89q.worldedit.EditSession;
import com.sk89q.worldedit.LocalEntity;
import com.sk89q.worldedit.Vector;
import com.sk89q.worldedit.bukkit.BukkitWorld;
import com.sk89q.worldedit.regions.CuboidRegion;
import com.sk89q.worldedit.regions.Region;
import com.sk89q.worldedit.schematic.SchematicFormat;

import de.brilavex.prowalls.ProWalls;
import de.brilavex.prowalls.game.Spawn;
import de.brilavex.prowalls.game.Team;
import de.brilavex.prowalls.mysql.TableSettings;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.block.BlockState;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class GentlySaver extends BukkitRunnable {

    private final ProWalls plugin;
    private final BukkitWorld bukkitWorld;
    private final Region selection;
    private final EditSession editSession;
    private final Player player;

    public GentlySaver(ProWalls plugin, BukkitWorld bukkitWorld, Region selection, EditSession editSession, Player
            player) {
        this.plugin = plugin;
        this.bukkitWorld = bukkitWorld;
        this.selection = selection;
        this.editSession = editSession;
        this.player = player;
    }

    @Override
    public void run() {
        plugin.log(ProWalls.STRINGS.getString("saver.analyze"));

        // wool (id 35) marks spawns, except data value 2 which marks wall fall blocks
        Set<Spawn> spawns = new HashSet<Spawn>();
        // In the first pass, each wool block whose data value is not 2 becomes a spawn, with its
        // team color taken from the data value.
        for (BlockVector blockVector : selection) {
            int blockType = editSession.getBlockType(blockVector);
            if (blockType == 35 && editSession.getBlockData(blockVector) != 2)
                spawns.add(new Spawn(Team.Color.fromDataValue(editSession.getBlockData(blockVector)), blockVector));
        }

        if (spawns.size() <= 0) {
            if (player.isOnline())
                plugin.sayError(player, ProWalls.STRINGS.getString("saver.noSpawnBlocks"));
            return;
        }

        // The second pass only checks whether any wool block with data value 2 exists.
        boolean foundWallFallBlocks = false;
        for (BlockVector blockVector : selection) {
            if (editSession.getBlockType(blockVector) == 35 &&
                    editSession.getBlockData(blockVector) == 2)
                foundWallFallBlocks = true;
        }
        if (!foundWallFallBlocks) {
            if (player.isOnline())
                plugin.sayError(player, ProWalls.STRINGS.getString("saver.noWallBlocks"));
            return;
        }

        // The first spawn's color is the reference. Any spawn with a different color is enough to
        // pass this check.
        boolean hasTwoTeamColors = false;
        Team.Color colorOne = null;
        for (Spawn spawn : spawns) {
            if (colorOne == null) {
                colorOne = spawn.getTeamColor();
                continue;
            }

            if (!colorOne.equals(spawn.getTeamColor()))
                hasTwoTeamColors = true;
        }

        if (!hasTwoTeamColors) {
            plugin.sayError(player, ProWalls.STRINGS.getString("saver.errorMinTeams"));
            return;
        }

        plugin.say(player, String.format(ProWalls.STRINGS.getString("saver.startSaving"), ChatColor.GOLD,
                selection.getArea()));

        int chunkSize = plugin.getSettings().rollback_chunksize;

        Vector min = selection.getMinimumPoint();
        Vector max = selection.getMaximumPoint();
        // delta is the inclusive size, and chunksDelta is the remainder of the last column. For
        // example, with a width of 25 and a chunkSize of 10: chunks.x = 2.5, fullSizedChunks.x =
        // 2, and the columns are 10, 10 and 5 blocks wide.
        Vector delta = max.subtract(min).add(new Vector(1, 1, 1));
        Vector chunks = delta.divide(chunkSize);
        Vector fullSizedChunks = chunks.floor();
        Vector chunksDelta = new Vector(delta.getBlockX() % chunkSize, 0, delta.getBlockZ() % chunkSize);

        // This equals the number of inner loop runs. The factor of 3 in x from the example above,
        // times the z count, gives the section total shown in the progress messages.
        int sectionsTotal = (fullSizedChunks.getBlockX() + 1) *
                (fullSizedChunks.getBlockZ() + 1);

        int offsetWidth = 0;
        int offsetLength = 0;
        int fileNumber = 0;

        for (int x = 0; x <= fullSizedChunks.getX(); ++x) {
            int width = x == fullSizedChunks.getX() ? chunksDelta.getBlockX() : chunkSize;

            for (int z = 0; z <= fullSizedChunks.getZ(); ++z) {
                int length = z == fullSizedChunks.getZ() ? chunksDelta.getBlockZ() : chunkSize;
                CuboidClipboard cuboidClipboard = new CuboidClipboard(new Vector(width, delta.getY(), length),
                        min.add(new Vector(offsetWidth, 0, offsetLength)));

                Vector size = cuboidClipboard.getSize();
                // The entity box is inclusive, so one is subtracted from origin + size to get its
                // far corner.
                LocalEntity[] entities = bukkitWorld.getEntities(new CuboidRegion(cuboidClipboard.getOrigin(),
                        cuboidClipboard.getOrigin().add(size).subtract(1, 1, 1)));

                for (LocalEntity localEntity : entities)
                    cuboidClipboard.storeEntity(localEntity);

                try {
                    editSession.enableQueue();
                    // copy reads the section's blocks from the world through editSession. The
                    // clipboard origin stays at the world position, and GentlyLoader pastes at
                    // that position.
                    cuboidClipboard.copy(editSession);

                    SchematicFormat.MCEDIT.save(cuboidClipboard, new File(ArenaManager.getSchematicsFolder(plugin),
                            ArenaManager.FILE_NAME + fileNumber + "." + ArenaManager.FILE_EXTENSION));
                    editSession.flushQueue();

                    plugin.log(String.format(ProWalls.STRINGS.getString("saver.saved.file"),
                            ArenaManager.FILE_NAME + fileNumber + "." + ArenaManager.FILE_EXTENSION));

                    // A progress message goes to the player every ten files, skipping file 0.
                    if (fileNumber != 0 && fileNumber % 10 == 0 && player.isOnline())
                        plugin.say(player, String.format(ProWalls.STRINGS.getString("saver.saved.section"), fileNumber,
                                sectionsTotal));
                } catch (Exception e) {
                    // If any section fails, the task stops here. Later sections are not written
                    // and the settings table is left unchanged.
                    plugin.logError(String.format(ProWalls.STRINGS.getString("saver.error"), fileNumber,
                            e.getMessage()));
                    return;
                }

                // The z offset grows by whole chunks and is reset to 0 after each x column.
                if (z < fullSizedChunks.getZ())
                    offsetLength += chunkSize;
                fileNumber++;
            }

            if (x < fullSizedChunks.getX())
                offsetWidth += chunkSize;
            offsetLength = 0;
        }

        // The database update only happens if the player is still online. It uses the player's
        // current world for the world name and spawn location.
        if (player.isOnline()) {
            TableSettings tableSettings = plugin.getMySqlHandler().getTableSettings();

            // The old settings are removed before the new row is inserted. A failed insert is
            // reported to the player and the signs are not touched.
            tableSettings.empty();
            if (tableSettings.insert(player.getWorld().getName(), player.getWorld().getSpawnLocation(), 20, 5, true, true, spawns)) {

                Set<Location> signLocations = plugin.getMySqlHandler().getTableTeamSign().getSignLocations();
                if (signLocations != null) {
                    for (Location signLocation : signLocations) {
                        BlockState blockState = plugin.getServer().getWorld(signLocation.getWorld().getName()).getBlockAt(signLocation)
                                .getState();
                        // Each stored team sign gets a struck-through title and outdated text.
                        if (blockState instanceof Sign) {
                            Sign signBlock = (Sign) blockState;
                            signBlock.setLine(0, ChatColor.STRIKETHROUGH + signBlock.getLine(0));
                            signBlock.setLine(1, ProWalls.STRINGS.getString("sign.team.deprecated.line1"));
                            signBlock.setLine(2, String.format(
                                    ProWalls.STRINGS.getString("sign.team.deprecated.line2"), ChatColor.DARK_RED));
                            signBlock.setLine(3, String.format(
                                    ProWalls.STRINGS.getString("sign.team.deprecated.line3"), ChatColor.DARK_RED));
                            signBlock.update();
                        }
                    }
                    // empty() returning false means the sign table could not be cleared, which is
                    // logged as an error.
                    if (!plugin.getMySqlHandler().getTableTeamSign().empty())
                        plugin.logError(ProWalls.STRINGS.getString("table.team.errorClear"));
                }

                plugin.say(player, String.format(ProWalls.STRINGS.getString("saver.success"), ChatColor.DARK_GREEN));
                plugin.say(player, ProWalls.STRINGS.getString("saver.signInfo"));
            } else
                plugin.sayError(player, ProWalls.STRINGS.getString("table.settings.errorInsert"));
        }
    }

}
