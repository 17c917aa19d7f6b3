/*
 * While a game is PLAYING inside the WorldGuard arena, this listener keeps the dividing wall
 * intact. Wall blocks are wool with data value 2, plus any sand or gravel column resting on such
 * wool. Breaks, placements, explosions and piston moves are each checked through isPartOfTheWall
 * and isInGame, then cancelled or filtered.
 */
package de.brilavex.prowalls.listener;

import de.brilavex.prowalls.ProWalls;
import de.brilavex.prowalls.game.Game;
import de.brilavex.prowalls.region.ArenaManager;

import java.util.Iterator;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.event.block.BlockPistonRetractEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityExplodeEvent;

import static de.brilavex.prowalls.ProWalls.STRINGS;

public class WallListener implements Listener {

    private final ProWalls plugin;

    public WallListener(ProWalls plugin) {
        this.plugin = plugin;
    }


    @EventHandler
    public void onEntityExplode(EntityExplodeEvent event) {
        if (!event.isCancelled() && isInGame(event.getLocation())) {
            List<Block> wouldExplode = event.blockList();

            // Blocks are removed through the iterator so the list can shrink during the walk; wall
            // blocks taken out of blockList are spared while the rest of the explosion goes ahead.
            for (Iterator<Block> it = wouldExplode.iterator(); it.hasNext(); ) {
                Block block = it.next();
                if (isPartOfTheWall(block)) {
                    it.remove();
                }
            }
        }
    }

    @EventHandler
    public void onBlockPlace(BlockPlaceEvent event) {
        if (!event.isCancelled() && isInGame(event.getBlock().getLocation())) {
            Block block = event.getBlock();

            // Placing new wall wool is refused, so players cannot add wall blocks during a game.
            if (block.getType() == Material.WOOL && block.getData() == 2) {
                plugin.say(event.getPlayer(), STRINGS.getString("wallListener.noPlace"));

                event.setCancelled(true);
            }
        }
    }

    @EventHandler
    public void onBlockBreak(BlockBreakEvent event) {
        if (!event.isCancelled() && isInGame(event.getBlock().getLocation())) {
            Block block = event.getBlock();

            if (isPartOfTheWall(block)) {
                plugin.say(event.getPlayer(), STRINGS.getString("wallListener.noBreak"));

                event.setCancelled(true);
            }
        }
    }

    @EventHandler
    public void onBlockPistonExtend(BlockPistonExtendEvent event) {
        if (!event.isCancelled() && isInGame(event.getBlock().getLocation())) {
            List<Block> movedBlocks = event.getBlocks();

            // One wall block among the pushed blocks cancels the whole push, and the loop stops at
            // the first match.
            for (Block movedBlock : movedBlocks) {
                if (isPartOfTheWall(movedBlock)) {
                    event.setCancelled(true);

                    return;
                }
            }
        }
    }

    @EventHandler
    public void onBlockPistonRetract(BlockPistonRetractEvent event) {
        // Only sticky pistons pull a block back, and getRetractLocation gives the block that would
        // be pulled.
        if (!event.isCancelled() && isInGame(event.getBlock().getLocation()) && event.isSticky()) {
            if (isPartOfTheWall(event.getRetractLocation().getBlock())) {
                event.setCancelled(true);
            }
        }
    }


    private boolean isPartOfTheWall(Block block) {
        Material material = block.getType();
        switch (material) {
            case WOOL:
                /**
                 * Wool with data value 2 marks the wall
                 */
                if(block.getData() == 2) {
                    return true;
                }
                break;
            case GRAVEL:
            case SAND:
                // Sand and gravel count as wall only when the column beneath them leads down to
                // wall wool. For example, sand on gravel on wall wool is protected, while sand on
                // dirt is not. The recursion stops at the first block of any other type.
                Block under = block.getRelative(BlockFace.DOWN);
                /**
                 * Sand can fall, too!
                 */
                return isInGame(block.getLocation()) && isPartOfTheWall(under);
            default:
                break;
        }

        return false;
    }

    private boolean isInGame(Location location) {
        try {
            // Any exception, for example from the WorldGuard lookup, makes the location count as
            // outside a game, so the listeners let the event through.
            if (!ArenaManager.isInArena(plugin.getWorldGuard(), location)) {
                return false;
            }

            return plugin.getGame().getState() == Game.State.PLAYING;

        } catch (Exception ignored) {
        }

        return false;
    }
}
