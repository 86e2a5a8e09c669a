package de.garrodex.gw2workbench.listeners;

public final class EventComparators {
	/**
	 * Compares two events based on their start time
	 */
	public static int compareByStartTime(Event first, Event second) {
		// Earlier start times sort first; equal start times compare as 0.
		return Long.compare(first.getNextStartMillis(), second.getNextStartMillis());
	}

	public static int compareWithObject(Event event, Object other) {
		return event.compareWith((Event) other);
	}
}
