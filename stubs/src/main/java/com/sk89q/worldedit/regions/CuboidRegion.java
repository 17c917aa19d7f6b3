// Stand-in for WorldEdit's com.sk89q.worldedit.regions.CuboidRegion (host stub): the box between two corner blocks.
package com.sk89q.worldedit.regions;

import com.sk89q.worldedit.BlockVector;
import com.sk89q.worldedit.LocalWorld;
import com.sk89q.worldedit.Vector;
import java.util.Iterator;
import java.util.NoSuchElementException;

public class CuboidRegion implements Region {

    private final LocalWorld world;
    private final BlockVector min;
    private final BlockVector max;

    public CuboidRegion(LocalWorld world, Vector pos1, Vector pos2) {
        this.world = world;
        min = new BlockVector(Math.min(pos1.getBlockX(), pos2.getBlockX()), Math.min(pos1.getBlockY(), pos2.getBlockY()),
                Math.min(pos1.getBlockZ(), pos2.getBlockZ()));
        max = new BlockVector(Math.max(pos1.getBlockX(), pos2.getBlockX()), Math.max(pos1.getBlockY(), pos2.getBlockY()),
                Math.max(pos1.getBlockZ(), pos2.getBlockZ()));
    }

    @Override
    public Vector getMinimumPoint() {
        return min;
    }

    @Override
    public Vector getMaximumPoint() {
        return max;
    }

    @Override
    public LocalWorld getWorld() {
        return world;
    }

    /** Iterates over every block from min to max inclusive, x outermost, then y, then z. */
    @Override
    public Iterator<BlockVector> iterator() {
        return new Iterator<BlockVector>() {
            private int x = min.getBlockX();
            private int y = min.getBlockY();
            private int z = min.getBlockZ();

            @Override
            public boolean hasNext() {
                return x <= max.getBlockX();
            }

            @Override
            public BlockVector next() {
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                BlockVector current = new BlockVector(x, y, z);
                if (++z > max.getBlockZ()) {
                    z = min.getBlockZ();
                    if (++y > max.getBlockY()) {
                        y = min.getBlockY();
                        x++;
                    }
                }
                return current;
            }
        };
    }
}
