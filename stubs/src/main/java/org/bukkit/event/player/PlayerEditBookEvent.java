// Stand-in for Bukkit's org.bukkit.event.player.PlayerEditBookEvent: a player saves a book and quill.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.meta.BookMeta;

/** The book gets the new meta unless the event is cancelled. */
public class PlayerEditBookEvent extends PlayerEvent implements Cancellable {
    private final BookMeta previousBookMeta;
    private final int slot;
    private final BookMeta newBookMeta;
    private final boolean isSigning;
    private boolean cancel;

    public PlayerEditBookEvent(Player who, int slot, BookMeta previousBookMeta, BookMeta newBookMeta, boolean isSigning) {
        super(who);
        this.previousBookMeta = previousBookMeta;
        this.newBookMeta = newBookMeta;
        this.slot = slot;
        this.isSigning = isSigning;
    }

    /** @return a copy of the book's meta before the edit */
    public BookMeta getPreviousBookMeta() {
        return (BookMeta) previousBookMeta.clone();
    }

    /** @return a copy of the book's meta after the edit */
    public BookMeta getNewBookMeta() {
        return (BookMeta) newBookMeta.clone();
    }

    /** @return the inventory slot of the book */
    public int getSlot() {
        return slot;
    }

    public boolean isSigning() {
        return isSigning;
    }

    @Override
    public boolean isCancelled() {
        return cancel;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancel = cancel;
    }
}
