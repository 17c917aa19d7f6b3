// Stand-in for Bukkit's org.bukkit.event.Event: the base of the events the host dispatches.
package org.bukkit.event;

public abstract class Event {
    private final boolean async;

    public Event() {
        this(false);
    }

    public Event(boolean isAsync) {
        this.async = isAsync;
    }

    public String getEventName() {
        return getClass().getSimpleName();
    }

    public final boolean isAsynchronous() {
        return async;
    }

    /** Whether an action of an event happens. */
    public enum Result {
        DENY, DEFAULT, ALLOW
    }
}
