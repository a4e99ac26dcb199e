// Stand-in for the Bukkit API.
package org.bukkit.event;

/** Base of every event here; all of them may be cancelled. */
public abstract class Event {
    /**
     * In Bukkit only events implementing Cancellable carry this flag.
     */
    private boolean cancelled;

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }

    public String getEventName() {
        return getClass().getSimpleName();
    }
}
