// Stand-in for Bukkit's org.bukkit.inventory.Inventory: slots of items; only the members called.
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.ListIterator;

public interface Inventory extends Iterable<ItemStack> {
    int getSize();

    String getTitle();

    /** @return the item in the slot (changing it changes the inventory), or null */
    ItemStack getItem(int index);

    /** Puts a copy of the item in the slot; null or air empties it. */
    void setItem(int index, ItemStack item);

    /**
     * Adds copies of the items, first onto similar stacks that are not full, then into the first empty slots.
     * @return what did not fit, by the index of the argument
     */
    HashMap<Integer, ItemStack> addItem(ItemStack... items);

    ItemStack[] getContents();

    /** @throws IllegalArgumentException if there are more items than slots */
    void setContents(ItemStack[] items);

    /** @return true if a slot holds an item equal to this one (type, amount, damage, meta) */
    boolean contains(ItemStack item);

    void clear();

    @Override
    ListIterator<ItemStack> iterator();
}
