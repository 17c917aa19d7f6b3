// Stand-in for LWC's com.griefcraft.model.Protection (host stub): one block protected for its owner.
package com.griefcraft.model;

import com.griefcraft.lwc.LWC;
import org.bukkit.World;
import org.bukkit.block.Block;

public class Protection {

    private final LWC lwc;
    private final World world;
    private final int x;
    private final int y;
    private final int z;

    public Protection(LWC lwc, Block block) {
        this.lwc = lwc;
        world = block.getWorld();
        x = block.getX();
        y = block.getY();
        z = block.getZ();
    }

    public Block getBlock() {
        return world.getBlockAt(x, y, z);
    }

    /** Removes the protection from its block. */
    public void remove() {
        lwc.removeProtection(this);
    }
}
