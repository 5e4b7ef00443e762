/*
 * Supplies the popup item for the Show Mapped Nodes submenu: the base factory resolves the active
 * transformation page, and this subclass builds that menu for it.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.menu;

import org.alrania.application.ui.menu.Menu;
import org.alrania.application.ui.window.editor.EditorService;
import org.alrania.integration.client.ui.interchange.entity.transformation.page.TransformationPage;

public final class ShowMappedNodesItemFactory extends MenuBasedPagePopupMenuItemFactory {
    public ShowMappedNodesItemFactory(EditorService editors) {
        super(editors);
    }

    protected Menu createMenu(TransformationPage page) {
        return new ShowMappedNodesMenu(page);
    }
}
