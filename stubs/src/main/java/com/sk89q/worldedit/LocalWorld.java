// Stand-in for WorldEdit's com.sk89q.worldedit.LocalWorld (host stub): the block access an EditSession works on.
package com.sk89q.worldedit;

public abstract class LocalWorld {

    /** @return the block id at that position */
    public abstract int getBlockType(Vector pos);

    /** @return the block data value at that position */
    public abstract int getBlockData(Vector pos);

    /**
     * Sets the block id and data at that position (no physics).
     *
     * @return true if the block changed
     */
    public abstract boolean setTypeIdAndData(Vector pos, int type, int data);
}
