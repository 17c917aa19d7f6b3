// Stand-in for WorldGuard's com.sk89q.worldguard.protection.flags.StringFlag (host stub): a flag holding a text.
package com.sk89q.worldguard.protection.flags;

public class StringFlag extends Flag<String> {

    public StringFlag(String name) {
        super(name);
    }

    @Override
    public Object marshal(String value) {
        return value;
    }

    @Override
    public String unmarshal(Object data) {
        // Non-text throws here; WorldGuard returns null.
        if (!(data instanceof String)) {
            throw new IllegalArgumentException(getName() + ": not a text: " + data);
        }
        return (String) data;
    }
}
