/*
 * Shows HTML info text in a resizable, unfocusable popup next to a parent window: on the right if
 * a 400-pixel-wide popup fits within the screen width, otherwise on the left. The text pane and
 * the popup are built once in the constructor. setNewInfo replaces the text, and show places the
 * popup only when it is not already visible, so an open popup keeps its position while its text
 * changes.
 */
package org.alrania.ui.text.contentassist;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.alrania.ui.widget.window.PopupWindow;

class TokenInfoWindow {
	
	/**
	 * Preferred width of the text pane, and the width assumed when choosing a side.
	 */
	private final static int INFO_WIDTH = 400;

	private final Window parent;
	private final JEditorPane textPane;
	private final PopupWindow popup;
	
	TokenInfoWindow( Window parent, String info ) {
		this.parent = parent;
		this.textPane = createInfoTextDisplayer();
		this.popup = createWindow(textPane);
		setNewInfo(info);
	}
	
	public void dispose() {
		popup.dispose();
	}
	
	public void show() {
		if( popup.isVisible() ) {
			return;
		}

		Rectangle screenBounds = new Rectangle(Toolkit.getDefaultToolkit().getScreenSize());
		Rectangle myBounds = parent.getBounds();

		// A parent at x=900 with width 300 needs 900 + 300 + 1 + 400 = 1601, which fits a
		// 1920-pixel-wide screen but not a 1600-pixel one, so there the popup goes to the left.
		int xCoordNeededForInfoPopup = myBounds.x + myBounds.width + 1 + INFO_WIDTH;
		boolean toTheRight = xCoordNeededForInfoPopup <= screenBounds.width;
		if( toTheRight ) {
			displayInfoPopupToTheRight();
		} else {
			displayInfoPopupToTheLeft();
		}
	}
	
	public void setNewInfo( String info ) {
		textPane.setText(info);
		// Moves the caret back to the start, so replaced text is shown from its beginning.
		textPane.setCaretPosition(0);
	}
	
	public boolean contains( Point mouseLoc, int tolerancePixels ) {
		return popup.contains(mouseLoc, tolerancePixels, tolerancePixels);
	}
	
	private JEditorPane createInfoTextDisplayer() {
		JEditorPane result = new JEditorPane();
		result.setContentType("text/html");
		result.setEditable(false);
		result.setFocusable(false);
		result.setBackground(new Color(255, 255, 204));
		result.setPreferredSize(new Dimension(INFO_WIDTH, 300));
		return result;
	}

	private PopupWindow createWindow( JEditorPane mainComponent ) {
		JScrollPane scrollPane = new JScrollPane(mainComponent);

		PopupWindow result = PopupWindow.newWindow(parent, scrollPane, null);
		Dimension scrollPanePreferredSize = scrollPane.getPreferredSize();
		// Height is the parent's height, but never less than 250.
		result.setPreferredSize(new Dimension(scrollPanePreferredSize.width, Math.max(parent.getHeight(), 250)));
		result.setResizable(true);
		result.setFocusable(false);
		result.setGiveFocusToOwnerWhenClosed(false);
		result.setConsumeEscapeWhileVisible(false);
		return result;
	}

	private void displayInfoPopupToTheRight() {
		// One pixel past the parent's right edge, aligned with its top.
		Point loc = new Point(parent.getWidth() + 1, 0);
		SwingUtilities.convertPointToScreen(loc, parent);
		popup.show(loc);
	}

	private void displayInfoPopupToTheLeft() {
		// Based on INFO_WIDTH plus a 10-pixel gap, not on the popup's actual width.
		Point loc = new Point(-INFO_WIDTH - 10, 0);
		SwingUtilities.convertPointToScreen(loc, parent);
		popup.show(loc);
	}

}
