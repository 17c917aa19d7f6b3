// Stand-in for Bukkit's org.bukkit.event.player.PlayerEditBookEvent: a player saves a book and quill.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.meta.BookMeta;

/** The book gets the new meta unless the event is cancelled. */
public class PlayerEditBookEvent extends PlayerEvent implements Cancellable {
    private final BookMeta previousBookMeta;
    private final BookMeta newBookMeta;
    private boolean cancel;

    public PlayerEditBookEvent(Player who, BookMeta previousBookMeta, BookMeta newBookMeta) {
        super(who);
        this.previousBookMeta = previousBookMeta;
        this.newBookMeta = newBookMeta;
    }

    /** @return a copy of the book's meta before the edit */
    public BookMeta getPreviousBookMeta() {
        return previousBookMeta.clone();
    }

    /** @return a copy of the book's meta after the edit */
    public BookMeta getNewBookMeta() {
        return newBookMeta.clone();
    }

    @Override
    public boolean isCancelled() {
        // Always false here, since nothing sets cancel; Bukkit's event has setCancelled.
        return cancel;
    }
}
