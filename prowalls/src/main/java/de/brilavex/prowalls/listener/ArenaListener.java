/*
 * Guards the wall during a running game: wool carrying ArenaManager.WALLFALL_DATA, plus anything
 * stacked on it, is shielded from players, pistons and explosions. Inside an arena whose game is
 * in ROLLBACK, explosions, liquid flow and ignition are stopped. Every handler first finds the
 * arena from a location through ArenaManager; a NotFoundException or a game that is not running
 * leaves the event untouched. isPartOfTheWall and isInRunningGame are the checks the handlers
 * share.
 */
package de.brilavex.prowalls.listener;

import de.brilavex.prowalls.ProWalls;
import de.brilavex.prowalls.arena.Arena;
import de.brilavex.prowalls.arena.ArenaManager;
import de.brilavex.prowalls.exception.NotFoundException;
import de.brilavex.prowalls.game.Game;
import de.brilavex.prowalls.out.Output;

import java.util.Iterator;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockFromToEvent;
import org.bukkit.event.block.BlockIgniteEvent;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.event.block.BlockPistonRetractEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityExplodeEvent;

public class ArenaListener implements Listener {

    @EventHandler(ignoreCancelled = true)
    public void onEntityExplode(EntityExplodeEvent event) {
        try {
            Arena arena = ArenaManager.getArena(event.getLocation());
            // Explosions are filtered only in a running game or during ROLLBACK; in any other
            // state no block is removed from the list.
            if (arena.getGame().isRunning() || arena.getGame().getState() == Game.State.ROLLBACK)  {
                List<Block> wouldExplode = event.blockList();
                Iterator<Block> it = wouldExplode.iterator();
                while (it.hasNext()) {
                    Block block = it.next();
                    // During ROLLBACK every block is dropped from the list, not just wall blocks,
                    // so the explosion breaks nothing.
                    if (arena.getGame().getState() == Game.State.ROLLBACK || isPartOfTheWall(block)) {
                        it.remove();    //don't destroy wool and walls
                    }
                }
            }
        } catch (NotFoundException e) {        }
    }

    @EventHandler(ignoreCancelled = true)
    public void onBlockPlace(BlockPlaceEvent event) {
        if (!isInRunningGame(event.getBlock())) {
            return;
        }
        // Only placing wall-marked wool is refused; other blocks may be placed, even on top of the
        // wall.
        if (event.getBlock().getType() == Material.WOOL && event.getBlock().getData() == ArenaManager.WALLFALL_DATA) {
            Output.say(event.getPlayer(), ProWalls.getString("wallListener.noPlace"));
            event.setCancelled(true);
        }
    }

    @EventHandler(ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent event) {
        if (!isInRunningGame(event.getBlock())) {
            return;
        }
        if (isPartOfTheWall(event.getBlock())) {
            Output.say(event.getPlayer(), ProWalls.getString("wallListener.noBreak"));
            event.setCancelled(true);
        }
    }

    @EventHandler(ignoreCancelled = true)
    public void onBlockPistonExtend(BlockPistonExtendEvent event) {
        if (!isInRunningGame(event.getBlock())) {
            return;
        }
        // One wall block anywhere in the pushed row cancels the whole push.
        for (Block movedBlock : event.getBlocks()) {
            if (isPartOfTheWall(movedBlock)) {
                event.setCancelled(true);
                return;
            }
        }
    }

    @EventHandler(ignoreCancelled = true)
    public void onBlockPistonRetract(BlockPistonRetractEvent event) {
        if (!isInRunningGame(event.getBlock())) {
            return;
        }
        // Only a sticky piston pulls a block back, so only then is the block at the retract
        // location checked.
        if (event.isSticky()) {
            if (isPartOfTheWall(event.getRetractLocation().getBlock())) {
                event.setCancelled(true);
            }
        }
    }

    @EventHandler(ignoreCancelled = true)
    public void onBlockFromTo(BlockFromToEvent event) {
        event.getBlock();
        try {
            Arena arena = ArenaManager.getArena(event.getBlock().getLocation());
            // Liquid flow is stopped only in ROLLBACK; in a running game water and lava still
            // flow.
            if (arena.getGame().getState() == Game.State.ROLLBACK) {
                event.setCancelled(true);
            }
        } catch (NotFoundException e) {    }
    }

    @EventHandler(ignoreCancelled = true)
    public void onBlockIgnite(BlockIgniteEvent event) {
        try {
            Arena arena = ArenaManager.getArena(event.getBlock().getLocation());
            if (arena.getGame().getState() == Game.State.ROLLBACK) {
                event.setCancelled(true);
            }
        } catch (NotFoundException e) {    }
    }

    /**
     * A block counts as wall if it is marked wool, or if it lies inside a running game and the
     * block below it counts, so the check walks down one block at a time. Example: sand on stone
     * on marked wool checks sand, then stone, then wool, and returns true. A column that leaves
     * the running arena before reaching marked wool returns false.
     */
    private boolean isPartOfTheWall(Block block) {
        Material material = block.getType();
        switch (material) {
        case WOOL:
            if (block.getData() == ArenaManager.WALLFALL_DATA) {
                return true;
            }
            break;
        }
        if (isInRunningGame(block)) {
            return isPartOfTheWall(block.getRelative(BlockFace.DOWN));
        }
        return false;
    }

    /**
     * A missing arena counts as not running, so callers can use this as their single gate.
     */
    private boolean isInRunningGame(Block block) {
        try {
            Arena arena = ArenaManager.getArena(block.getLocation());
            return arena.getGame().isRunning();
        } catch (NotFoundException e) {
            return false;
        }
    }
}
