// Stand-in for Bukkit's org.bukkit.event.block.BlockIgniteEvent: fire is about to be lit in the block.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.event.Cancellable;

public class BlockIgniteEvent extends BlockEvent implements Cancellable {
    private boolean cancel;

    public BlockIgniteEvent(Block theBlock) {
        super(theBlock);
    }

    @Override
    public boolean isCancelled() {
        return cancel;
    }

    public void setCancelled(boolean cancel) {
        this.cancel = cancel;
    }
}
