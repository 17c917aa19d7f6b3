package de.brilavex.prowalls.game;

import de.brilavex.prowalls.ProWalls;
import de.brilavex.prowalls.exception.OfflineException;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Class for the team sheet paper item and its inventory which displays team information.
 */
public class TeamSheet {
    /** The team sheet paper display name */
    public static final String DISPLAY_NAME = ChatColor.DARK_AQUA + "My Team";
    /** The team sheet inventory title name */
    public static final String INVENTORY_NAME = "My Team" + ChatColor.RESET;

    /**
     * Returns the team sheet paper as an item.
     * 
     * @return Teampaper as itemstack
     */
    public static ItemStack getTeamSheetItem() {
        ItemStack itemStack = new ItemStack(Material.PAPER, 1);
        ItemMeta itemMeta = itemStack.getItemMeta();
        itemMeta.setDisplayName(DISPLAY_NAME);
        itemStack.setItemMeta(itemMeta);
        
        return itemStack;
    }
    
    /**
     * Checks whether the given itemstack is a team sheet.
     * 
     * @param itemStack The item to compare to.
     * @return True if its the team sheet
     */
    public static boolean isTeamSheetItem(ItemStack itemStack) {
        // A team sheet is recognised only by being paper whose display name equals DISPLAY_NAME,
        // colour code included. Paper without meta or a name never matches.
        if (itemStack != null
            && itemStack.getType().equals(Material.PAPER) 
            && itemStack.hasItemMeta()) {
            ItemMeta itemMeta = itemStack.getItemMeta();
            if (itemMeta.hasDisplayName()) {
                return itemMeta.getDisplayName().equals(DISPLAY_NAME);
            }
        }
        
        return false;
    }
    
    /**
     * Open the team inventory showing the other team members.
     * 
     * @param teamplayer Team sheet owner.
     * @throws OfflineException
     */
    public static void openInventory(Teamplayer teamplayer) throws OfflineException {
        Player player = teamplayer.getPlayer();
        Set<Teamplayer> teamplayers = teamplayer.getArena().getGame().getPlayersInGame(teamplayer.getColor());
        
        int slot = 0;
        // One inventory line is 9 slots
        int rows = (int) Math.ceil((teamplayers.size() + 9 - 1) / 9);
        // A chest inventory holds at most 6 rows, which is 54 slots.
        rows = Math.min(rows, 6);
        Inventory inventory = Bukkit.createInventory(teamplayer.getPlayer(), rows*9, INVENTORY_NAME);
        for (Teamplayer teammate : teamplayers) {
            // Teamplayer defines no equals, so this compares by reference and skips only the
            // owner's own object. slot advances only for teammates.
            if (!teamplayer.equals(teammate)) {
                // Create skull
                ItemStack skull = new ItemStack(Material.SKULL_ITEM, 1, (short) 3);
                ItemMeta meta = skull.getItemMeta();
                meta.setDisplayName(ChatColor.BOLD + "" + ChatColor.DARK_AQUA + teammate.getName());
                // The teleport hint is added to the lore only when the viewer has the teleport
                // permission.
                if (player.hasPermission("prowalls.teleport")) {
                    List<String> description = Arrays.asList(new String[] { ProWalls.getString("teamSheet.skullDescription") });
                    meta.setLore(description);
                }
                skull.setItemMeta(meta);
                inventory.setItem(slot++, skull);
            }
            
            // Stops once all 54 slots of the 6-row cap are filled, so extra teammates are not
            // shown.
            if (slot >= 54) {
                break;
            }
        }
        
        player.openInventory(inventory);
    }
}
