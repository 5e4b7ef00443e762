/*
 * Plugs the show-data submenu into the menu-based page popup factory. For a given transformation
 * page, createMenu returns a new TransformationShowDataMenu offering the page's source and target
 * data actions.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.menu;

import org.alrania.application.ui.menu.Menu;
import org.alrania.application.ui.window.editor.EditorService;
import org.alrania.integration.client.ui.interchange.entity.transformation.page.TransformationPage;

public final class TransformationDataNodesItemFactory extends MenuBasedPagePopupMenuItemFactory {
	
	public TransformationDataNodesItemFactory(EditorService editors) {
		super(editors);
	}
	
	@Override
	protected Menu createMenu(TransformationPage page) {
		return new TransformationShowDataMenu(page);
	}

}
