/*
 * Adds one page action, chosen by ID, to popup menus on a transformation page. updateState sets
 * visibility from the menu site and the selection. addToPopupMenu finds the active
 * TransformationPage, asks it for the action stored under actionId, and adds a menu item for that
 * action. The item is added only when the action exists and reports itself supported. Any other
 * case adds nothing.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.action;

import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.alrania.application.ui.action.ApplicationAction;
import org.alrania.application.ui.action.popup.AbstractPopupMenuItemFactory;
import org.alrania.application.ui.action.popup.PopupMenuItem;
import org.alrania.application.ui.action.popup.PopupMenuSite;
import org.alrania.application.ui.window.editor.Editor;
import org.alrania.application.ui.window.editor.EditorService;
import org.alrania.integration.client.ui.interchange.core.action.popup.PopupMenuSites;
import org.alrania.integration.client.ui.interchange.entity.transformation.page.TransformationPage;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.ui.widget.menu.KongaMenuItem;

public final class PageActionPopupMenuItemFactory extends AbstractPopupMenuItemFactory  {

	private final EditorService editors; 
	/**
	 * Looked up on the page each time the menu is built, so the factory holds no action object of
	 * its own.
	 */
	private final String actionId;

	public PageActionPopupMenuItemFactory(EditorService editors, String actionId) {
		this.editors = editors;
		this.actionId = actionId;
	}

	@Override
	protected PopupMenuItem createItem() {
		return new ItemImpl();
	}
	
	private final class ItemImpl implements PopupMenuItem {

		private boolean visible;

		public void addToPopupMenu(JPopupMenu menu) {
			TransformationPage page = getPage();
			if (page != null) {
                JMenuItem menuItem = createMenuItem(page);
                if (menuItem != null) {
                    menu.add(menuItem);
                }
			}
		}

		/**
		 * Returns null when the page has no action under actionId or the action is not supported,
		 * and addToPopupMenu then skips it; an unsupported action is left out, not shown disabled.
		 */
		private JMenuItem createMenuItem(TransformationPage page) {
		    ApplicationAction pageAction = page.getPageAction(actionId);
		    JMenuItem item = null;
		    if (pageAction != null) {
		        if (pageAction.isSupported()) {
                    item = new KongaMenuItem(pageAction);
                }
            }
		    return item;
        }

		private TransformationPage getPage() {
			Editor activeEditor = editors.getActiveEditor();
			// Any other active editor, or none, yields null and no menu item.
			return (activeEditor instanceof TransformationPage)
					? (TransformationPage) activeEditor
					: null;
		}
		
		public boolean isVisible() {
			return visible;
		}

        public void updateState(PopupMenuSite site, List<?> selectedNodes) {
			// True only on the page or detached-page site with exactly one selected node that is a
			// Transformation; zero or two selected nodes hide the item.
			visible = isSupportedSite(site) && 
					       selectedNodes.size() == 1 &&
					       selectedNodes.get(0) instanceof Transformation;
 		}
		
		private boolean isSupportedSite(PopupMenuSite site) {
			return site == PopupMenuSites.PAGE ||
			       site == PopupMenuSites.DETACHED_PAGE;
		}
	}
}
