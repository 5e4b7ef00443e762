/*
 * Declares the Import submenu of a transformation page, passing the page and two action ids to the
 * base class: import mappings and import multiple folders.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.menu;

import org.alrania.integration.client.ui.interchange.entity.transformation.page.TransformationPage;

public final class ImportMenu extends TransformationPageActionsMenu {

    public ImportMenu(TransformationPage page) {
        super("menu.ic.tx.Import",
                page,
                "action.ic.tx.ImportMappings",
                "action.ic.tx.ImportMultipleFolders");
    }

}
