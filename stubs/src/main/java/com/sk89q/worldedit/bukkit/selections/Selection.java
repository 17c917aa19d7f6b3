// Stand-in for WorldEdit's com.sk89q.worldedit.bukkit.selections.Selection (host stub): a player's selection in a Bukkit world.
package com.sk89q.worldedit.bukkit.selections;

import com.sk89q.worldedit.regions.RegionSelector;
import org.bukkit.World;

public interface Selection {

    World getWorld();

    RegionSelector getRegionSelector();
}
