// Stand-in for Bukkit's org.bukkit.inventory.InventoryView: the inventory a player has open above its own one.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

public abstract class InventoryView {
    public abstract Inventory getTopInventory();

    public abstract Inventory getBottomInventory();

    public abstract HumanEntity getPlayer();

    public String getTitle() {
        return getTopInventory().getTitle();
    }

    /** @return the number of raw slots: the top inventory's, then the 36 of the player */
    public int countSlots() {
        return getTopInventory().getSize() + 36;
    }

    /**
     * Converts a raw slot (counted through the top inventory, then the player's main slots 9-35, then the hot bar)
     * into the slot of the inventory it belongs to.
     */
    public int convertSlot(int rawSlot) {
        int top = getTopInventory().getSize();
        if (rawSlot < top) {
            return rawSlot;
        }
        int slot = rawSlot - top;
        return slot < 27 ? slot + 9 : slot - 27;
    }

    /** @return the inventory the raw slot belongs to */
    public Inventory getInventory(int rawSlot) {
        return rawSlot < getTopInventory().getSize() ? getTopInventory() : getBottomInventory();
    }

    public ItemStack getItem(int rawSlot) {
        return getInventory(rawSlot).getItem(convertSlot(rawSlot));
    }

    public void setItem(int rawSlot, ItemStack item) {
        getInventory(rawSlot).setItem(convertSlot(rawSlot), item);
    }
}
