/*
 * Defines one shared editor category, labelled "SFDC Wizards", whose small icon is the default
 * icon of the SalesforceQuery entity type.
 */
package com.alrania.integration.client.ui.sfdc;

import org.alrania.application.ui.window.editor.EditorCategory;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.uidelegate.entity.EntityIcons;

public final class SfdcWizardPageCategory {

    public static final EditorCategory CATEGORY = new EditorCategory(
            "SFDC Wizards",
            EntityIcons.forType(EntityType.SalesforceQuery).getDefaultIcon(EntityIcons.Size.SMALL));

}
