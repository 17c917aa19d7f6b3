// Stand-in for Bukkit's org.bukkit.entity.HumanEntity: only the members ProWalls and the host call.
package org.bukkit.entity;

import org.bukkit.GameMode;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.permissions.Permissible;

public interface HumanEntity extends LivingEntity, Permissible, InventoryHolder {
    String getName();

    PlayerInventory getInventory();

    /** Opens the inventory in front of the player's own one. */
    InventoryView openInventory(Inventory inventory);

    void closeInventory();

    void setGameMode(GameMode mode);
}
