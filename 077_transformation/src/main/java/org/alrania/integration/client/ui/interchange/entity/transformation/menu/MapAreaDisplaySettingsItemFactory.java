/*
 * Supplies the popup item for the map area settings submenu: the base factory resolves the active
 * transformation page, and this subclass builds that menu for it.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.menu;

import org.alrania.application.ui.menu.Menu;
import org.alrania.application.ui.window.editor.EditorService;
import org.alrania.integration.client.ui.interchange.entity.transformation.page.TransformationPage;

public final class MapAreaDisplaySettingsItemFactory extends MenuBasedPagePopupMenuItemFactory {

    public MapAreaDisplaySettingsItemFactory(EditorService editors) {
        super(editors);
    }

    protected Menu createMenu(TransformationPage page) {
        return new MapAreaSettingsMenu(page);
    }

}
