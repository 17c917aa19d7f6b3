// Stand-in for LWC's com.griefcraft.lwc.LWC (host stub): the protections on blocks, by world and position (kept in memory).
package com.griefcraft.lwc;

import com.griefcraft.model.Protection;
import java.util.HashMap;
import java.util.Map;
import org.bukkit.block.Block;

public class LWC {

    /** Protections by world name and block position. */
    private final Map<String, Protection> protections = new HashMap<String, Protection>();

    private static String key(Block block) {
        return block.getWorld().getName() + " " + block.getX() + " " + block.getY() + " " + block.getZ();
    }

    /** @return the protection of that block, null if it has none */
    public Protection findProtection(Block block) {
        return protections.get(key(block));
    }

    /** Protects a block, replacing an existing protection of the block (the host's {@code protect} action). */
    public Protection createProtection(Block block) {
        Protection protection = new Protection(this, block);
        protections.put(key(block), protection);
        return protection;
    }

    /** Called by {@link Protection#remove()}. */
    public void removeProtection(Protection protection) {
        protections.remove(key(protection.getBlock()), protection);
    }
}
