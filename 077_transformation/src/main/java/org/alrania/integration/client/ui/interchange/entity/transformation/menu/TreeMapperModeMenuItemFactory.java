/*
 * Contributes the tree mapper mode submenu to page popups. Each item recomputes its state in
 * updateState. It builds a fresh TreeMapperModeMenu and becomes visible only on the page or
 * detached-page site, and only when the selection is exactly one Transformation whose open page is
 * a TransformationPage. addToPopupMenu then adds whatever menu the last update produced.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.menu;

import java.util.List;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;

import org.alrania.application.ui.action.popup.AbstractPopupMenuItemFactory;
import org.alrania.application.ui.action.popup.PopupMenuItem;
import org.alrania.application.ui.action.popup.PopupMenuSite;
import org.alrania.application.ui.window.editor.Editor;
import org.alrania.integration.client.ui.entity.UiCompanion;
import org.alrania.integration.client.ui.interchange.core.action.popup.PopupMenuSites;
import org.alrania.integration.client.ui.interchange.entity.transformation.page.TransformationPage;
import org.alrania.integration.client.ui.interchange.entity.transformation.page.TreeMapperModeMenu;
import org.alrania.integration.data.entity.Transformation;

public final class TreeMapperModeMenuItemFactory extends AbstractPopupMenuItemFactory {

	@Override
	protected PopupMenuItem createItem() {
		return new PopupMenuItemImpl();
	}
	
	private class PopupMenuItemImpl implements PopupMenuItem {

		private boolean visible;
		private JMenu jmenu;
		
		@Override
		public void addToPopupMenu(JPopupMenu popupMenu) {
			if (jmenu != null) {
				popupMenu.add(jmenu);
			}
		}

		@Override
		public void updateState(PopupMenuSite site, List<?> objects) {
			// Reset first, so a failed match never leaves the previous menu or visibility in
			// place.
			visible = false;
			jmenu = null;
			
			if (isSupportedSite(site)) {
				TransformationPage page = getPage(objects);
				if (page != null) {
					visible = true;
					jmenu = createMenu(page);
				}
			}
		}
		
		private boolean isSupportedSite(PopupMenuSite site) {
			return (
					site == PopupMenuSites.PAGE ||
					(site == PopupMenuSites.DETACHED_PAGE)
			);
		}
		
		private TransformationPage getPage(List<?> objects) {
			// Empty or multi-object selections yield no page; for example, two selected
			// transformations give null.
			if (objects.size() == 1) {
				Object object = objects.get(0);
				if (object instanceof Transformation) {
					Transformation transformation = (Transformation) object;
					// Only a page that is already open counts; a transformation with no open page,
					// or one open in another kind of editor, gives null.
					Editor editor = UiCompanion.of(transformation).findOpenPage();
					if (editor instanceof TransformationPage) {
						return (TransformationPage) editor;
					}
				}
			}
			return null;
		}
		
		private JMenu createMenu(TransformationPage page) {
			return new TreeMapperModeMenu(page).getMenu();
		}

		@Override
		public boolean isVisible() {
			return visible;
		}
		
	}
	
}
