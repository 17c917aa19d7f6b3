// Stand-in for Bukkit's org.bukkit.event.player.PlayerInteractEvent: a player clicks (a block or the air).
package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.block.Action;
import org.bukkit.inventory.ItemStack;

/** As in Bukkit, a click on the air starts out cancelled (there is no block to use). */
public class PlayerInteractEvent extends PlayerEvent implements Cancellable {
    private final ItemStack item;
    private final Action action;
    private final Block blockClicked;
    private Result useClickedBlock;

    public PlayerInteractEvent(Player who, Action action, ItemStack item, Block clickedBlock) {
        super(who);
        this.action = action;
        this.item = item;
        this.blockClicked = clickedBlock;
        this.useClickedBlock = clickedBlock == null ? Result.DENY : Result.ALLOW;
    }

    public Action getAction() {
        return action;
    }

    /** @return the item in the player's hand, or null */
    public ItemStack getItem() {
        return item;
    }

    /** @return the block clicked, or null for a click on the air */
    public Block getClickedBlock() {
        return blockClicked;
    }

    public Result useInteractedBlock() {
        return useClickedBlock;
    }

    /** @return true when the clicked block is not to be used */
    @Override
    public boolean isCancelled() {
        return useInteractedBlock() == Result.DENY;
    }
}
