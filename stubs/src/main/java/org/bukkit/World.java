// Stand-in for Bukkit's org.bukkit.World: only the members ProWalls, the other stand-ins and the host call.
package org.bukkit;

import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.entity.LightningStrike;
import org.bukkit.entity.Player;

public interface World {
    String getName();

    Block getBlockAt(int x, int y, int z);

    Block getBlockAt(Location location);

    Location getSpawnLocation();

    int getMaxHeight();

    List<Player> getPlayers();

    LightningStrike strikeLightningEffect(Location location);
}
