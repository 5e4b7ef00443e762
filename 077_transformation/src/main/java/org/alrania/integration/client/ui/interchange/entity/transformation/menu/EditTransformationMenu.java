/*
 * Declares the Edit submenu of a transformation page by its menu key, passing the page and four
 * action ids to the base class: edit source, target, where clause and update keys.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.menu;

import org.alrania.integration.client.ui.interchange.entity.transformation.page.TransformationPage;

public final class EditTransformationMenu extends TransformationPageActionsMenu {

    public EditTransformationMenu(TransformationPage page) {
        super(
            "menu.ic.tx.Edit",
            page,
            "action.ic.tx.EditSource",
            "action.ic.tx.EditTarget",
            "action.ic.tx.EditWhereClause",
            "action.ic.tx.EditUpdateKeys");
    }

}
