/*
 * Contract for a LineNumberBar marker anchored to a document Position, with liveness, icon,
 * tooltip and mouse-event handling.
 */
package org.alrania.ui.widget.text;

import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.text.Position;

public interface LineMarker {
	Position getPosition();
	boolean isAlive();
	Icon getIcon();
	String getToolTip();
	void handleEvent(LineNumberBar bar, MouseEvent event);
}
