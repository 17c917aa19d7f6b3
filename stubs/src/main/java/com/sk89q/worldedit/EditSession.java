// Stand-in for WorldEdit's com.sk89q.worldedit.EditSession (host stub): reads and writes blocks of the stand-in world.
package com.sk89q.worldedit;

import com.sk89q.worldedit.blocks.BaseBlock;
import com.sk89q.worldedit.regions.Region;
import java.util.Set;

public class EditSession {

    private final LocalWorld world;
    private final int maxBlocks;
    private int blocksChanged;

    /**
     * @param world the world to edit
     * @param maxBlocks the most blocks this session may change, a negative number for no limit
     */
    public EditSession(LocalWorld world, int maxBlocks) {
        this.world = world;
        this.maxBlocks = maxBlocks;
    }

    public int getBlockType(Vector pos) {
        return world.getBlockType(pos);
    }

    public int getBlockData(Vector pos) {
        return world.getBlockData(pos);
    }

    public BaseBlock getBlock(Vector pos) {
        return new BaseBlock(world.getBlockType(pos), world.getBlockData(pos));
    }

    /**
     * Sets a block.
     *
     * @return true if the block changed
     * @throws IllegalStateException when the session has changed its maximum of blocks already
     */
    public boolean setBlock(Vector pos, BaseBlock block) {
        if (maxBlocks >= 0 && blocksChanged >= maxBlocks) {
            // WorldEdit throws its checked MaxChangedBlocksException here; this stub throws the
            // unchecked IllegalStateException instead.
            throw new IllegalStateException("Max. blocks changed in an edit session: " + maxBlocks);
        }
        boolean changed = world.setTypeIdAndData(pos, block.getType(), block.getData());
        if (changed) {
            blocksChanged++;
        }
        return changed;
    }

    /**
     * Replaces each block of the region that equals one of fromBlocks (id and data) with the block to.
     *
     * @return the number of blocks changed
     */
    public int replaceBlocks(Region region, Set<BaseBlock> fromBlocks, BaseBlock to) {
        int count = 0;
        for (BlockVector pos : region) {
            if (fromBlocks.contains(getBlock(pos)) && setBlock(pos, to)) {
                count++;
            }
        }
        return count;
    }
}
