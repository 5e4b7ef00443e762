/*
 * Builds context menus for category components from a list of actions. While a menu is showing it
 * blocks hover handling on the controller and, if one is given, on the component's mouse listener,
 * and it closes any open editor selector. Hovering resumes when the menu hides or is cancelled.
 */
package org.alrania.application.ui.window.editor.service;

import javax.swing.Action;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import org.alrania.ui.widget.popup.KongaPopupMenu;

final class CategoryComponentPopupMenuFactory {

	private final CategoryController controller;
	private final CategoryComponentMouseListener hoverer;
	
	public CategoryComponentPopupMenuFactory(CategoryController controller) {
		// With no mouse listener, the menu only toggles the controller's hover flag.
		this(controller, null);
	}

	public CategoryComponentPopupMenuFactory(CategoryController controller, CategoryComponentMouseListener hoverer) {
		this.controller = controller;
		this.hoverer = hoverer;
	}
	
	public JPopupMenu createPopupMenu(Action... actions) {
		JPopupMenu menu = new KongaPopupMenu();
		for (Action action : actions) {
			menu.add(action);
		}

		menu.addPopupMenuListener(new PopupMenuListener() {
			@Override
			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
				// The flag is set before the selector closes, so the controller reports a hover
				// delay of -1 for as long as the menu is up.
				setHovererBlocked(true);
				controller.closeEditorSelector();
			}
			
			@Override
			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
				setHovererBlocked(false);
			}
			
			@Override
			public void popupMenuCanceled(PopupMenuEvent e) {
				setHovererBlocked(false);
			}
			
			private void setHovererBlocked(boolean isBlocked) {
				controller.setHovererBlocked(isBlocked);
				if (hoverer != null) {
					hoverer.setBlocked(isBlocked);
				}
			}
		});
		
		return menu;
	}
}
