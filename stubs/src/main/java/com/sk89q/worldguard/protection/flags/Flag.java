// Stand-in for WorldGuard's com.sk89q.worldguard.protection.flags.Flag (host stub): a named region flag and its value's file form.
package com.sk89q.worldguard.protection.flags;

public abstract class Flag<T> {

    private final String name;

    protected Flag(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** @return the value as plain YAML data (string, list ...) */
    public abstract Object marshal(T value);

    /**
     * @return the value read back from plain YAML data
     * @throws IllegalArgumentException when the data is no value of this flag
     */
    public abstract T unmarshal(Object data);
}
