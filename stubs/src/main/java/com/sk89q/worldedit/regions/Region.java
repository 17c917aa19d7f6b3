// Stand-in for WorldEdit's com.sk89q.worldedit.regions.Region (host stub): an area of blocks, iterable block by block.
package com.sk89q.worldedit.regions;

import com.sk89q.worldedit.BlockVector;
import com.sk89q.worldedit.LocalWorld;
import com.sk89q.worldedit.Vector;

public interface Region extends Iterable<BlockVector> {

    Vector getMinimumPoint();

    Vector getMaximumPoint();

    /** @return the world of the region, null if none was given */
    LocalWorld getWorld();
}
