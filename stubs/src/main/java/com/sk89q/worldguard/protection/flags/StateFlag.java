// Stand-in for WorldGuard's com.sk89q.worldguard.protection.flags.StateFlag (host stub): a flag that is allowed or denied.
package com.sk89q.worldguard.protection.flags;

import java.util.Locale;

public class StateFlag extends Flag<StateFlag.State> {

    public enum State {
        ALLOW, DENY
    }

    public StateFlag(String name) {
        super(name);
    }

    @Override
    public Object marshal(State value) {
        return value.name().toLowerCase(Locale.ROOT);
    }

    @Override
    public State unmarshal(Object data) {
        // Unknown text throws here; WorldGuard returns null.
        return State.valueOf(String.valueOf(data).toUpperCase(Locale.ROOT));
    }
}
