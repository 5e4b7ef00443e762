/*
 * Plugs the export submenu into the menu-based page popup factory. For a given transformation
 * page, createMenu returns a new ExportMenu, built afresh on each call.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.menu;

import org.alrania.application.ui.menu.Menu;
import org.alrania.application.ui.window.editor.EditorService;
import org.alrania.integration.client.ui.interchange.entity.transformation.page.TransformationPage;

public final class TransformationExportItemFactory extends MenuBasedPagePopupMenuItemFactory {

	public TransformationExportItemFactory(EditorService editors) {
		super(editors);
	}
	
	@Override
	protected Menu createMenu(TransformationPage page) {
		return new ExportMenu(page);
	}

}
