// Stand-in for WorldEdit's com.sk89q.worldedit.bukkit.selections.CuboidSelection (host stub): a box selected between two corners.
package com.sk89q.worldedit.bukkit.selections;

import com.sk89q.worldedit.Vector;
import com.sk89q.worldedit.bukkit.BukkitWorld;
import com.sk89q.worldedit.regions.CuboidRegion;
import com.sk89q.worldedit.regions.RegionSelector;
import org.bukkit.Location;
import org.bukkit.World;

public class CuboidSelection implements Selection {

    private final World world;
    private final CuboidRegion region;

    public CuboidSelection(World world, Vector pos1, Vector pos2) {
        this.world = world;
        region = new CuboidRegion(new BukkitWorld(world), pos1, pos2);
    }

    public CuboidSelection(World world, Location pos1, Location pos2) {
        this(world, new Vector(pos1.getBlockX(), pos1.getBlockY(), pos1.getBlockZ()),
                new Vector(pos2.getBlockX(), pos2.getBlockY(), pos2.getBlockZ()));
    }

    @Override
    public World getWorld() {
        return world;
    }

    @Override
    public RegionSelector getRegionSelector() {
        return () -> region;
    }
}
