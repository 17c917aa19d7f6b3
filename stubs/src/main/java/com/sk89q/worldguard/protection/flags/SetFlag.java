// Stand-in for WorldGuard's com.sk89q.worldguard.protection.flags.SetFlag (host stub): a flag holding a set of values of another flag.
package com.sk89q.worldguard.protection.flags;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Non-list data makes unmarshal throw IllegalArgumentException here, while WorldGuard's SetFlag
 * returns null for it.
 */
public class SetFlag<T> extends Flag<Set<T>> {

    private final Flag<T> subFlag;

    public SetFlag(String name, Flag<T> subFlag) {
        super(name);
        this.subFlag = subFlag;
    }

    @Override
    public Object marshal(Set<T> value) {
        List<Object> list = new ArrayList<Object>();
        for (T element : value) {
            list.add(subFlag.marshal(element));
        }
        return list;
    }

    @Override
    public Set<T> unmarshal(Object data) {
        if (!(data instanceof Collection)) {
            throw new IllegalArgumentException(getName() + ": not a list: " + data);
        }
        Set<T> set = new LinkedHashSet<T>();
        for (Object element : (Collection<?>) data) {
            set.add(subFlag.unmarshal(element));
        }
        return set;
    }
}
