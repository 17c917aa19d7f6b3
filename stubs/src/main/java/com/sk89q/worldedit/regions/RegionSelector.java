// Stand-in for WorldEdit's com.sk89q.worldedit.regions.RegionSelector (host stub): yields the region a player selected.
package com.sk89q.worldedit.regions;

import com.sk89q.worldedit.IncompleteRegionException;

public interface RegionSelector {

    /**
     * @return the selected region
     * @throws IncompleteRegionException when a point of the selection is missing
     */
    Region getRegion() throws IncompleteRegionException;
}
