package org.alrania.ui.event;

import java.awt.AWTEvent;
import java.awt.Component;

import javax.swing.SwingUtilities;

/**
 * Event utility methods for functionality which not implemented or easily
 * accessed from {@code EventObject} and its subclasses.
 */
public final class EventUtils {

	/**
	 * Returns an indication if the component for which an event occurred on is
	 * a descendant of the specified component.
	 *
	 * @param	component	the component to determine if the event is
	 *						from a descendant of
	 * @param	event		the event to test for
	 * @return	{@code true} if the specified event's component is a descendant
	 *			of the specified component; {@code false} otherwise
	 */
	public static boolean isSourceDescendingFrom(Component component, AWTEvent event) {
		Object source = event.getSource();
		// A source that is not a Component gives false instead of a ClassCastException. A source
		// equal to the component itself also counts as descending.
		return source instanceof Component && SwingUtilities.isDescendingFrom((Component) source, component);
	}

	private EventUtils() {}
}
