/*
 * A JButton that opens a popup menu, either when pressed or, in mouse-over mode, when the cursor
 * enters it. The menu is built from actions or supplied ready-made. The constructors set the menu
 * or the populator; init then builds the menu from any actions and registers the button as its own
 * ActionListener plus a MouseHandler on both button and popup. The button stays disabled unless
 * the popup holds at least one component.
 */
package org.alrania.ui.widget.button;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPopupMenu;

import org.alrania.ui.widget.menu.PopupMenuActionPopulator;
import org.alrania.ui.widget.popup.KongaPopupMenu;

/**
 * The PopupMenuButton class associates a popup to an <code>JButton</code> to show additional
 * options.
 */
public final class PopupMenuButton extends JButton implements ActionListener
{
	public static final int SHOW_POPUP_ON_MOUSE_OVER = 0;
	public static final int SHOW_POPUP_ON_CLICK = 1;

	private JPopupMenu popupMenu;
	/**
	 * Preferred width of the popup, measured when it is built from actions; it stays 0 when a
	 * ready-made menu is passed in.
	 */
	private int popupWidth;
	private int invokeMode = SHOW_POPUP_ON_CLICK;
	private PopupMenuActionPopulator popupMenuPopulator;

	public PopupMenuButton(Action[] actions)
	{
		this("", null, actions);
	}

	public PopupMenuButton(Icon icon, Action... actions)
	{
		this("", icon, actions);
	}

	public PopupMenuButton(String text, Action... actions)
	{
		this(text, null, actions);
	}

	public PopupMenuButton(String text, Icon icon, Action[] actions)
	{
		this(text, icon, actions, new DefaultPopupMenuPopulator());
	}

	public PopupMenuButton(String text, Icon icon, JPopupMenu popupMenu)
	{
		super(text, icon);

		this.popupMenu = popupMenu;
		this.popupMenuPopulator = new DefaultPopupMenuPopulator();

		// Passing null skips menu creation, so the supplied popup is kept.
		init(null);
	}
	
	public PopupMenuButton(String text, Icon icon, Action[] actions, PopupMenuActionPopulator popupMenuPopulator)
	{
		super(text, icon);
	
		this.popupMenuPopulator = popupMenuPopulator;

		init(actions);
	}
	
	private void init(Action[] actions)
	{
		if (actions != null)
			createPopupMenu(actions);
		
		addActionListener(this);
		
		MouseHandler mouseHandler = new MouseHandler();
		addMouseListener(mouseHandler);
		popupMenu.addMouseListener(mouseHandler);
	}
	
	private void createPopupMenu(Action[] actions)
	{
		popupMenu = new KongaPopupMenu();
		for (Action action : actions)
			popupMenuPopulator.addMenuItem(popupMenu, action);
		
		// Null actions add separators, so an array holding only null still counts as non-empty and
		// enables the button.
		setEnabled(actions.length > 0);
		popupWidth = popupMenu.getPreferredSize().width;
	}
	
	public void setActions(Action[] actions)
	{
		// Runs init again, which builds a new popup from these actions and recomputes the enabled
		// state and popupWidth.
		init(actions);
	}

	public void setPopupInvokeMode(int mode)
	{
		switch (mode)
		{
			case SHOW_POPUP_ON_MOUSE_OVER:
			case SHOW_POPUP_ON_CLICK:
				invokeMode = mode;
				break;

			default:
				throw new IllegalArgumentException("mode must be one of " + //
						"SHOW_POPUP_ON_MOUSE_OVER or SHOW_POPUP_ON_CLICK.");
		}
	}
	
	@Override
	public void setEnabled(boolean value)
	{
		// The button is enabled only when a popup exists and holds at least one item or separator,
		// whatever value is asked for.
		super.setEnabled(value && popupMenu != null && popupMenu.getComponentCount() > 0);
	}

	private void showPopup()
	{
		// Anchors the popup at the button's bottom-left corner, so it opens directly below it.
		showPopup(0, getHeight());
	}
	
	private void showPopup(int x, int y)
	{
		if (!popupMenu.isVisible())
			popupMenu.show(this, x, y);
	}
	
	// Shows the popup below the button whenever the button is pressed.
	@Override
	public void actionPerformed(ActionEvent event)
	{
		showPopup();
	}
	
	public void dispose()
	{
		if (popupMenu != null)
		{
			popupMenu.removeAll();
			for (MouseListener listener : popupMenu.getMouseListeners())
				popupMenu.removeMouseListener(listener);
		}
	}
	
	/**
	 * MouseHandler class shows the popup when the mouse enters the button in mouse-over mode.
	 */
	private class MouseHandler extends MouseAdapter
	{
		private Object currentSource; // current component under the cursor

		@Override
		public void mouseEntered(MouseEvent event)
		{
			currentSource = event.getSource();

			// The handler is also registered on the popup, so entering the popup updates
			// currentSource but never reopens it. If the cursor enters at x 10 and popupWidth is
			// 120, the popup is shown at x -110 relative to the button, with its right edge at the
			// cursor.
			if (currentSource == PopupMenuButton.this && invokeMode == SHOW_POPUP_ON_MOUSE_OVER
					&& !popupMenu.isVisible())
				showPopup(event.getX() - popupWidth, event.getY());
		}
	}
	
	private static class DefaultPopupMenuPopulator implements PopupMenuActionPopulator
	{
		@Override
		public void addMenuItem(JPopupMenu popupMenu, Action action)
		{
			if (action == null)
				popupMenu.addSeparator();
			else
				popupMenu.add(action);
		}
	}
}
