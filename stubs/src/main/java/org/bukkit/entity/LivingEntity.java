// Stand-in for Bukkit's org.bukkit.entity.LivingEntity: only the members ProWalls and the host call.
package org.bukkit.entity;

public interface LivingEntity extends Entity, Damageable {
    /** @return the player who killed this entity, or null */
    Player getKiller();
}
