/*
 * Base for popup item factories that build a menu tied to the active transformation page. Each
 * createItem call looks up the active editor and, if it is a transformation page, wraps the
 * subclass's menu for that page in a popup item. Otherwise it returns the NULL item.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.menu;

import org.alrania.application.ui.action.popup.AbstractPopupMenuItemFactory;
import org.alrania.application.ui.action.popup.PopupMenuItem;
import org.alrania.application.ui.menu.Menu;
import org.alrania.application.ui.window.editor.Editor;
import org.alrania.application.ui.window.editor.EditorService;
import org.alrania.integration.client.ui.interchange.entity.transformation.page.TransformationPage;

public abstract class MenuBasedPagePopupMenuItemFactory extends AbstractPopupMenuItemFactory {

    private final EditorService editors;

    public MenuBasedPagePopupMenuItemFactory(EditorService editors) {
        super(false);
        this.editors = editors;
    }

    @Override
    protected final PopupMenuItem createItem() {
        Editor editor = editors.getActiveEditor();
        // Any other editor, or no active editor at all, fails the instanceof test and yields
        // PopupMenuItem.NULL.
        if (!(editor instanceof TransformationPage))
            return PopupMenuItem.NULL;

        TransformationPage page = (TransformationPage)editor;
        Menu menu = createMenu(page);
        return new MenuBasedPagePopupMenuItem(menu);
    }

    /**
     * Called once per created item, so each popup gets a fresh menu bound to the current page.
     */
    protected abstract Menu createMenu(TransformationPage page);

}
