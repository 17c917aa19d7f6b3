// Stand-in for Bukkit's org.bukkit.event.inventory.InventoryClickEvent: a player clicks a slot of the open inventories.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

/** Simplified constructor: the view and the raw slot (a plain left click). */
public class InventoryClickEvent extends InventoryEvent implements Cancellable {
    private final int rawSlot;
    private final int whichSlot;
    private boolean cancelled;

    public InventoryClickEvent(InventoryView view, int rawSlot) {
        super(view);
        this.rawSlot = rawSlot;
        this.whichSlot = view.convertSlot(rawSlot);
    }

    public HumanEntity getWhoClicked() {
        return getView().getPlayer();
    }

    /** @return the raw slot: counted through the top inventory first, then the player's */
    public int getRawSlot() {
        return rawSlot;
    }

    /** @return the slot within the inventory clicked */
    public int getSlot() {
        return whichSlot;
    }

    public ItemStack getCurrentItem() {
        return getView().getItem(rawSlot);
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }
}
