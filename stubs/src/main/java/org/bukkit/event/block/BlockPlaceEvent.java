// Stand-in for Bukkit's org.bukkit.event.block.BlockPlaceEvent: a player placed a block (undone if cancelled).
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

/**
 * Unlike Bukkit's event, this stub has no placed-against block, no item in hand and no setBuild.
 */
public class BlockPlaceEvent extends BlockEvent implements Cancellable {
    private final Player player;
    private final BlockState replacedBlockState;
    private final boolean canBuild;
    private boolean cancel;

    public BlockPlaceEvent(Block placedBlock, BlockState replacedBlockState, Player thePlayer, boolean canBuild) {
        super(placedBlock);
        this.replacedBlockState = replacedBlockState;
        this.player = thePlayer;
        this.canBuild = canBuild;
    }

    public Player getPlayer() {
        return player;
    }

    public BlockState getBlockReplacedState() {
        return replacedBlockState;
    }

    public boolean canBuild() {
        return canBuild;
    }

    @Override
    public boolean isCancelled() {
        return cancel;
    }

    public void setCancelled(boolean cancel) {
        this.cancel = cancel;
    }
}
