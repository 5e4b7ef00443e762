package org.alrania.ui.widget.overlay;

import com.google.common.base.Preconditions;

import java.util.EventObject;

import javax.swing.JComponent;

/**
 * Event fired when an overlay is added or removed from an overlay container.
 * 
 */
public class OverlayContainerEvent extends EventObject {

	private final JComponent overlay;

	public OverlayContainerEvent(OverlayContainer container, JComponent overlay) {
		super(container);
		// A null overlay fails here with NullPointerException. A null container fails in
		// EventObject with IllegalArgumentException.
		Preconditions.checkNotNull(overlay, "overlay");
		this.overlay = overlay;
	}

	@Override
	public OverlayContainer getSource() {
		// The source is always the OverlayContainer given to the constructor.
		return (OverlayContainer) super.getSource();
	}

	public JComponent getOverlay() {
		return overlay;
	}
}
