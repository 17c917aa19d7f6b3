// The host's InventoryView: an opened inventory above the player's own one, or its crafting view.
package host;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

final class HostInventoryView extends InventoryView {
    private final HostPlayer player;
    private final Inventory top;
    private final boolean crafting;

    HostInventoryView(HostPlayer player, Inventory top) {
        this.player = player;
        this.crafting = top == null;
        // Each crafting view gets a new empty grid here, so items set in it are lost, unlike
        // Bukkit, where the grid keeps them.
        this.top = crafting ? new HostInventory(5, "container.crafting") : top;
    }

    @Override
    public Inventory getTopInventory() {
        return top;
    }

    @Override
    public Inventory getBottomInventory() {
        return player.getInventory();
    }

    @Override
    public HumanEntity getPlayer() {
        return player;
    }

    @Override
    public int countSlots() {
        return crafting ? 45 : super.countSlots();
    }

    @Override
    public int convertSlot(int rawSlot) {
        if (!crafting || rawSlot < 5) {
            return super.convertSlot(rawSlot);
        }
        if (rawSlot < 9) {
            return 39 - (rawSlot - 5);
        }
        return rawSlot < 36 ? rawSlot : rawSlot - 36;
    }
}
