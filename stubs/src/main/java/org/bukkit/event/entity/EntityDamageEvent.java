// Stand-in for Bukkit's org.bukkit.event.entity.EntityDamageEvent (1.7: damage in doubles).
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;

public class EntityDamageEvent extends EntityEvent implements Cancellable {
    private double damage;
    private boolean cancelled;

    public EntityDamageEvent(Entity damagee, double damage) {
        super(damagee);
        this.damage = damage;
    }

    public double getDamage() {
        return damage;
    }

    public void setDamage(double damage) {
        this.damage = damage;
    }

    /**
     * This always gives false, since this stub has no setCancelled, unlike Bukkit's.
     */
    @Override
    public boolean isCancelled() {
        return cancelled;
    }
}
