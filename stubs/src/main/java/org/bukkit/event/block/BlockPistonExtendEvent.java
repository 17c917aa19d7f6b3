// Stand-in for Bukkit's org.bukkit.event.block.BlockPistonExtendEvent: a piston pushes the blocks in front of it.
package org.bukkit.event.block;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;

public class BlockPistonExtendEvent extends BlockPistonEvent {
    private final int length;
    private List<Block> blocks;

    public BlockPistonExtendEvent(Block block, int length, BlockFace direction) {
        super(block, direction);
        this.length = length;
    }

    /** @return the pushed blocks, the nearest first */
    public List<Block> getBlocks() {
        if (blocks == null) {
            List<Block> list = new ArrayList<Block>();
            for (int i = 1; i <= length; i++) {
                list.add(block.getRelative(getDirection(), i));
            }
            blocks = Collections.unmodifiableList(list);
        }
        return blocks;
    }
}
