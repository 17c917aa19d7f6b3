// Stand-in for WorldGuard's com.sk89q.worldguard.bukkit.WorldGuardPlugin (host stub): the plug-in holding one RegionManager per world.
package com.sk89q.worldguard.bukkit;

import com.sk89q.worldguard.protection.databases.ProtectionDatabaseException;
import com.sk89q.worldguard.protection.managers.RegionManager;
import java.io.File;
import java.util.HashMap;
import java.util.Map;
import org.bukkit.World;
import org.bukkit.plugin.java.JavaPlugin;

public class WorldGuardPlugin extends JavaPlugin {

    /** Region managers by world name, each read from plugins/WorldGuard/<world>/regions.yml when first asked for. */
    private final Map<String, RegionManager> managers = new HashMap<String, RegionManager>();

    /** Forgets the regions in memory, so they are read again from the files (what was not saved is lost). */
    @Override
    public void onEnable() {
        managers.clear();
    }

    @Override
    public void onDisable() {
        managers.clear();
    }

    /** @return the region manager of that world */
    public RegionManager getRegionManager(World world) {
        RegionManager manager = managers.get(world.getName());
        if (manager == null) {
            // WorldGuard keeps this file under worlds/<world>/; this stub leaves out the worlds
            // folder.
            manager = new RegionManager(new File(new File(getDataFolder(), world.getName()), "regions.yml"));
            try {
                manager.load();
            } catch (ProtectionDatabaseException e) {
                getLogger().severe(e.getMessage());
            }
            managers.put(world.getName(), manager);
        }
        return manager;
    }
}
