// Stand-in for WorldEdit's com.sk89q.worldedit.blocks.BaseBlock (host stub): a block id with its data value.
package com.sk89q.worldedit.blocks;

public class BaseBlock {

    private final int type;
    private final int data;

    public BaseBlock(int type) {
        this(type, 0);
    }

    public BaseBlock(int type, int data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public int getData() {
        return data;
    }

    public boolean isAir() {
        return type == 0;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof BaseBlock && ((BaseBlock) obj).type == type && ((BaseBlock) obj).data == data;
    }

    @Override
    public int hashCode() {
        return type * 16 + data;
    }

    @Override
    public String toString() {
        return type + ":" + data;
    }
}
