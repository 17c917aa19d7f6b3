// Stand-in for Bukkit's org.bukkit.inventory.PlayerInventory: 36 slots (0-8 the hot bar), the armour, the held slot.
package org.bukkit.inventory;

public interface PlayerInventory extends Inventory {
    /** @return boots, leggings, chestplate, helmet */
    ItemStack[] getArmorContents();

    void setArmorContents(ItemStack[] items);

    void setHelmet(ItemStack helmet);

    void setChestplate(ItemStack chestplate);

    void setLeggings(ItemStack leggings);

    void setBoots(ItemStack boots);

    void setHeldItemSlot(int slot);
}
