package org.alrania.ui.widget.overlay;

import java.awt.Dimension;

import javax.swing.JComponent;

/**
 * Custom JLayeredPanel-like class.<br/>
 * You should use addOverlay instead of JLayeredPanel.add().
 * 
 */
public interface OverlayContainer {

	/**
	 * Whether a click behind the overlay should do anything
	 */
	String BLOCKING_PROPERTY = "konga.overlay.blocking";

	/**
	 * Whether the overlay is to be resized (see OverlayPositioner).<br/>
	 * Pass a Dimension to make the resize permanent otherwise it will be resized at every size change
	 */
	String FIXED_SIZE_PROPERTY = "konga.overlay.fixedSize";

	/**
	 * Whether the overlay can be moved (see OverlayPositioner)
	 */
	String FIXED_POSITION_PROPERTY = "konga.overlay.fixedPosition";

	/**
	 * In progress animation flag
	 */
	String ANIMATING_PROPERTY = "konga.overlay.animating";

	/**
	 * Whether the overlay can be interrupted
	 */
	String TRANSIENT_PROPERTY = "konga.overlay.transient";

	/**
	 * Whether the overlay should be resized horizontally if container's size changes (see OverlayPositioner)
	 */
	String FILL_HORIZONTALLY_PROPERTY = "konga.overlay.fillHorizontally";

	/**
	 * Whether the overlay is resizable by user or programmatically
	 */
	String RESIZABLE = "konga.overlay.resizable";

	/**
	 * Whether the overlay should be resized vertically if container's size changes (see OverlayPositioner)
	 */
	String FILL_VERTICALLY_PROPERTY = "konga.overlay.fillVertically";

	/**
	 * Use this instead of add(). The property keys above are client properties of the overlay
	 * component; OverlayDecorator sets them on its root panel.
	 */
	void addOverlay(JComponent overlay, OverlayPositioner positioner);
	void removeOverlay(JComponent overlay);
	
	Dimension getSize();

	/**
	 * Listeners receive an OverlayContainerEvent on every addOverlay and removeOverlay.
	 */
	void addListener(OverlayContainerListener listener);
	void removeListener(OverlayContainerListener listener);
}
