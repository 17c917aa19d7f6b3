// Stand-in for WorldGuard's com.sk89q.worldguard.protection.flags.DefaultFlag (host stub): the known flags, found by name.
package com.sk89q.worldguard.protection.flags;

public final class DefaultFlag {

    public static final StateFlag BUILD = new StateFlag("build");
    public static final StateFlag PVP = new StateFlag("pvp");
    public static final StateFlag USE = new StateFlag("use");
    public static final StateFlag TNT = new StateFlag("tnt");
    public static final StateFlag CHEST_ACCESS = new StateFlag("chest-access");
    public static final StateFlag ENTRY = new StateFlag("entry");
    public static final SetFlag<String> BLOCKED_CMDS = new SetFlag<String>("blocked-cmds", new StringFlag("blocked-cmds"));

    private static final Flag<?>[] FLAGS = {BUILD, PVP, USE, TNT, CHEST_ACCESS, ENTRY, BLOCKED_CMDS};

    private DefaultFlag() {
    }

    /** @return the flag of that name (case ignored), null if there is none */
    public static Flag<?> fuzzyMatchFlag(String name) {
        for (Flag<?> flag : FLAGS) {
            // Unlike WorldGuard, which also ignores hyphens, this stub matches whole names.
            if (flag.getName().equalsIgnoreCase(name)) {
                return flag;
            }
        }
        return null;
    }
}
