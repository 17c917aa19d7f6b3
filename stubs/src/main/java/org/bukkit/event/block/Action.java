// Stand-in for Bukkit's org.bukkit.event.block.Action: what a player did in a PlayerInteractEvent.
package org.bukkit.event.block;

/**
 * Bukkit's Action also has LEFT_CLICK_BLOCK, LEFT_CLICK_AIR and PHYSICAL.
 */
public enum Action {
    RIGHT_CLICK_BLOCK, RIGHT_CLICK_AIR
}
