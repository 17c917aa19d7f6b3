// Stand-in for Bukkit's org.bukkit.entity.Damageable (1.7: health in doubles).
package org.bukkit.entity;

public interface Damageable extends Entity {
    double getHealth();

    /** @throws IllegalArgumentException if below 0 or above the maximum health; 0 kills */
    void setHealth(double health);
}
