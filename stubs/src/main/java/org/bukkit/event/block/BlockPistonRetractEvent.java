// Stand-in for Bukkit's org.bukkit.event.block.BlockPistonRetractEvent: a piston pulls its arm back.
package org.bukkit.event.block;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;

public class BlockPistonRetractEvent extends BlockPistonEvent {
    public BlockPistonRetractEvent(Block block, BlockFace direction) {
        super(block, direction);
    }

    /** @return the block a sticky piston pulls: two blocks ahead of the piston */
    public Location getRetractLocation() {
        return block.getRelative(getDirection(), 2).getLocation();
    }
}
