// Stand-in for WorldEdit's com.sk89q.worldedit.CuboidClipboard (host stub): a box of blocks copied from and placed into a world.
package com.sk89q.worldedit;

import com.sk89q.worldedit.blocks.BaseBlock;

public class CuboidClipboard {

    private static final BaseBlock AIR = new BaseBlock(0);

    private final Vector size;
    private final Vector origin;
    private final BaseBlock[][][] blocks;

    /**
     * @param size width (x), height (y) and length (z) in blocks
     * @param origin the lowest corner of the box in the world it is copied from
     */
    public CuboidClipboard(Vector size, Vector origin) {
        this.size = size.toBlockVector();
        this.origin = origin.toBlockVector();
        blocks = new BaseBlock[size.getBlockX()][size.getBlockY()][size.getBlockZ()];
    }

    public Vector getOrigin() {
        return origin;
    }

    public int getWidth() {
        return size.getBlockX();
    }

    public int getHeight() {
        return size.getBlockY();
    }

    public int getLength() {
        return size.getBlockZ();
    }

    /** @return the block at that position relative to the box (air where nothing was copied or set) */
    public BaseBlock getPoint(Vector pos) {
        BaseBlock block = blocks[pos.getBlockX()][pos.getBlockY()][pos.getBlockZ()];
        return block == null ? AIR : block;
    }

    /** Sets the block at that position relative to the box. */
    public void setBlock(Vector pos, BaseBlock block) {
        blocks[pos.getBlockX()][pos.getBlockY()][pos.getBlockZ()] = block;
    }

    /** Copies the blocks from origin to origin + size - 1 out of the session's world. */
    public void copy(EditSession editSession) {
        for (int x = 0; x < getWidth(); x++) {
            for (int y = 0; y < getHeight(); y++) {
                for (int z = 0; z < getLength(); z++) {
                    blocks[x][y][z] = editSession.getBlock(origin.add(x, y, z));
                }
            }
        }
    }

    /**
     * Places the blocks into the session's world with their lowest corner at pos.
     *
     * @param noAir true to leave the world's block where the clipboard holds air
     */
    public void place(EditSession editSession, Vector pos, boolean noAir) {
        // Unlike WorldEdit, which adds the clipboard's offset to pos, this stub has no offset and
        // puts the lowest corner exactly at pos.
        for (int x = 0; x < getWidth(); x++) {
            for (int y = 0; y < getHeight(); y++) {
                for (int z = 0; z < getLength(); z++) {
                    BaseBlock block = getPoint(new Vector(x, y, z));
                    if (!(noAir && block.isAir())) {
                        editSession.setBlock(pos.add(x, y, z), block);
                    }
                }
            }
        }
    }
}
