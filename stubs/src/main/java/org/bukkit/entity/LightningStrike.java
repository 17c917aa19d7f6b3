// Stand-in for Bukkit's org.bukkit.entity.LightningStrike.
package org.bukkit.entity;

public interface LightningStrike extends Entity {
    /** @return true for a strike that only shows, doing no damage and lighting no fire */
    boolean isEffect();
}
