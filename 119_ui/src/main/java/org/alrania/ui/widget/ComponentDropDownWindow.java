/*
 * Builds a JWindow owned by the owner's window that shows the content just below the owner, like a
 * drop-down. buildWindow lets the content add its UI, packs the window, then positions it. The
 * window goes either at the owner's left edge with at least the owner's width, or at an
 * overridable location that WindowUtils keeps on screen. In both cases it is then shrunk if needed
 * to fit the screen.
 */
package org.alrania.ui.widget;

import com.google.common.base.Preconditions;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JWindow;
import javax.swing.SwingUtilities;

import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.widget.window.WindowUtils;

public class ComponentDropDownWindow {
	
	private final Component owner;
	private final UiProvider content;
	private boolean trackWidthOfOwner;

	public ComponentDropDownWindow(Component owner, UiProvider content) {
		this.owner = Preconditions.checkNotNull(owner);
		this.content = Preconditions.checkNotNull(content);
	}
	
	/**
	 * Makes this control track the width of its owner instead of allowing
	 * the window/popup to have its preferred width.
	 */
	public final void setTrackWidthOfOwner(boolean doIt) {
		trackWidthOfOwner = doIt;
	}
	
	public final JWindow buildWindow() {
		Window trigger = SwingUtilities.getWindowAncestor(owner);
		final JWindow window;
		window = new JWindow(trigger);
		
		content.decorate(new UiCanvas() {
			@Override
			public void display(Component ui) {
				window.add(ui);
			}
		});
		window.addWindowListener(new WindowAdapter() {
			@Override
			public void windowOpened(WindowEvent e) {
				ComponentDropDownWindow.this.onWindowOpened();
			}
		});
		// Non-focusable, so showing the window does not take focus from the owner's window.
		window.setFocusableWindowState(false);
		// Packing first gives the preferred size that the bounds logic then compares with the
		// owner's width.
		window.pack();
		setWindowBounds(window);
		
		return window;
	}
	
	protected void onWindowOpened() {
		// to be overridden
	}

	private void setWindowBounds(JWindow window) {
		if (trackWidthOfOwner) {
			setTrackTriggerWidthBounds(window);
		} else {
			setFreeBounds(window);
		}
		
		WindowUtils.shrinkWindowIfNeededToFitScreen(window);
	}
	
	private void setTrackTriggerWidthBounds(JWindow window) {
		// The point is two pixels below the owner's bottom edge, in owner coordinates, and is
		// converted to screen coordinates next.
		Point location = new Point(0, owner.getHeight() + 2);
		
		SwingUtilities.convertPointToScreen(location, owner);
		window.setLocation(location);
		
		Dimension size = window.getSize();
		
		// The window only grows: a 120-pixel owner widens an 80-pixel window to 120, while a
		// 200-pixel window keeps its width.
		if (size.width < owner.getWidth()) {
			// track width of the trigger
			size.width = owner.getWidth();
			window.setSize(size);
		}
	}

	private void setFreeBounds(JWindow window) {
		Point startingPoint = getFreeBoundsLocation();
		SwingUtilities.convertPointToScreen(startingPoint, owner);
		window.setLocation(startingPoint);
		WindowUtils.ensureWindowCompletelyVisibleOnScreen(window);
	}

	/** Returns the location to be used when the drop-down window is of free width. */
	protected Point getFreeBoundsLocation() {
		// Defaults to the same point as the tracking case, two pixels below the owner's
		// bottom-left corner.
		return new Point(0, owner.getHeight() + 2);
	}
}
