// Stand-in for WorldEdit's com.sk89q.worldedit.bukkit.BukkitWorld (host stub): a LocalWorld over an org.bukkit.World.
package com.sk89q.worldedit.bukkit;

import com.sk89q.worldedit.LocalWorld;
import com.sk89q.worldedit.Vector;
import org.bukkit.World;
import org.bukkit.block.Block;

public class BukkitWorld extends LocalWorld {

    private final World world;

    public BukkitWorld(World world) {
        this.world = world;
    }

    private Block blockAt(Vector pos) {
        return world.getBlockAt(pos.getBlockX(), pos.getBlockY(), pos.getBlockZ());
    }

    @Override
    public int getBlockType(Vector pos) {
        return blockAt(pos).getTypeId();
    }

    @Override
    public int getBlockData(Vector pos) {
        return blockAt(pos).getData();
    }

    @Override
    public boolean setTypeIdAndData(Vector pos, int type, int data) {
        Block block = blockAt(pos);
        if (block.getTypeId() == type && block.getData() == data) {
            return false;
        }
        // Sets without physics, unlike WorldEdit's BukkitWorld, whose setTypeIdAndData passes true
        // for physics.
        block.setTypeIdAndData(type, (byte) data, false);
        return true;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof BukkitWorld && ((BukkitWorld) obj).world.equals(world);
    }

    @Override
    public int hashCode() {
        return world.hashCode();
    }
}
