// Stand-in for LWC's com.griefcraft.lwc.LWCPlugin (host stub): the plug-in giving access to the LWC protections.
package com.griefcraft.lwc;

import org.bukkit.plugin.java.JavaPlugin;

public class LWCPlugin extends JavaPlugin {

    private final LWC lwc = new LWC();

    public LWC getLWC() {
        return lwc;
    }
}
