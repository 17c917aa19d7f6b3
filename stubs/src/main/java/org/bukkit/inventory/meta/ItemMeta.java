// Stand-in for Bukkit's org.bukkit.inventory.meta.ItemMeta (host stub).
package org.bukkit.inventory.meta;

import java.util.List;

/**
 * The extra data of an item: display name and lore. Got as a copy from {@code ItemStack.getItemMeta()}, stored
 * as a copy by {@code ItemStack.setItemMeta(meta)}.
 */
public interface ItemMeta extends Cloneable {

    /**
     * @return whether a display name is set
     */
    boolean hasDisplayName();

    /**
     * @return the display name, or null
     */
    String getDisplayName();

    /**
     * @param name the display name; null removes it
     */
    void setDisplayName(String name);

    /**
     * @return a copy of the lore lines, or null
     */
    List<String> getLore();

    /**
     * @param lore the lore lines (copied); null or empty removes the lore
     */
    void setLore(List<String> lore);
}
