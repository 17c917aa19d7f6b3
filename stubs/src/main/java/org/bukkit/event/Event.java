// Stand-in for Bukkit's org.bukkit.event.Event: the base of the events the host dispatches.
package org.bukkit.event;

public abstract class Event {
    public String getEventName() {
        return getClass().getSimpleName();
    }

    /** Whether an action of an event happens. */
    public enum Result {
        DENY, ALLOW
    }
}
