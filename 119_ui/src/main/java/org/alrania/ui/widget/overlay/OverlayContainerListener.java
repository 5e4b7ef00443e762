/*
 * Callbacks for overlays added to or removed from an OverlayContainer. Adapter supplies empty
 * bodies, so a listener overrides only the event it needs.
 */
package org.alrania.ui.widget.overlay;

import java.util.EventListener;

public interface OverlayContainerListener extends EventListener {

	void overlayAdded(OverlayContainerEvent event);

	void overlayRemoved(OverlayContainerEvent event);

	public abstract class Adapter implements OverlayContainerListener {

		@Override
		public void overlayAdded(OverlayContainerEvent event) {
		}

		@Override
		public void overlayRemoved(OverlayContainerEvent event) {
		}
	}
}
