/*
 * Declares the Export submenu of a transformation page, passing the page and two action ids to the
 * base class: export mappings and export multiple folders.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.menu;

import org.alrania.integration.client.ui.interchange.entity.transformation.page.TransformationPage;

public final class ExportMenu extends TransformationPageActionsMenu {

    public ExportMenu(TransformationPage page) {
        super("menu.ic.tx.Export",
                page,
                "action.ic.tx.ExportMappings",
                "action.ic.tx.ExportMultipleFolders");
    }

}
