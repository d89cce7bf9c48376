// Stand-in for the Bukkit API: an event; here every event carries the cancelled flag, which only the
// cancellable ones (block, damage) use.
package org.bukkit.event;

public abstract class Event {
	private boolean cancelled;

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}
}
