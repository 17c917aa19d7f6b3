// The host's player inventory: 36 slots (0-8 the hot bar), armour in slots 36-39 (boots to helmet), the held slot.
package host;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

final class HostPlayerInventory extends HostInventory implements PlayerInventory {
    private static final int BOOTS = 36;
    private static final int LEGGINGS = 37;
    private static final int CHESTPLATE = 38;
    private static final int HELMET = 39;

    private int heldSlot;

    HostPlayerInventory() {
        super(40, "container.inventory");
    }

    @Override
    public int getSize() {
        return 36;
    }

    @Override
    public ItemStack[] getArmorContents() {
        return new ItemStack[] {items[BOOTS], items[LEGGINGS], items[CHESTPLATE], items[HELMET]};
    }

    @Override
    public void setArmorContents(ItemStack[] armor) {
        if (armor.length > 4) {
            throw new IllegalArgumentException("Invalid inventory size; expected 4 or less");
        }
        for (int i = 0; i < armor.length; i++) {
            setItem(BOOTS + i, armor[i]);
        }
    }

    @Override
    public void setHelmet(ItemStack helmet) {
        setItem(HELMET, helmet);
    }

    @Override
    public void setChestplate(ItemStack chestplate) {
        setItem(CHESTPLATE, chestplate);
    }

    @Override
    public void setLeggings(ItemStack leggings) {
        setItem(LEGGINGS, leggings);
    }

    @Override
    public void setBoots(ItemStack boots) {
        setItem(BOOTS, boots);
    }

    public ItemStack getItemInHand() {
        // An empty held slot gives null here, unlike Bukkit, where an empty hand reads as an air
        // stack.
        return items[heldSlot];
    }

    /** @throws IllegalArgumentException unless 0-8 */
    @Override
    public void setHeldItemSlot(int slot) {
        if (slot < 0 || slot > 8) {
            throw new IllegalArgumentException("Slot is not between 0 and 8 inclusive");
        }
        heldSlot = slot;
    }
}
