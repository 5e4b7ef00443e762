/*
 * Lets a save go ahead every time, and on apply renames the Salesforce wizard when the page shows
 * a name different from the entity's stored name. isAllowed records whether a rename is needed by
 * creating or clearing the renamer, and apply uses that result, so apply does nothing unless
 * isAllowed ran first for the same save.
 */
package com.alrania.integration.client.ui.sfdc;

import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPage;
import org.alrania.integration.client.ui.interchange.component.page.entity.SaveConsequence;
import org.alrania.integration.data.persist.EntityPersistor;

public final class NameChangeConsequence implements SaveConsequence  {
    private final IntegrationEntityPage page;
    private final EntityPersistor persistor;
    /**
     * Non-null only after an isAllowed call that found the stored name differs from the displayed
     * one; it carries the old name until apply supplies the new one.
     */
    private SalesforceWizardRenamer renamer;

    public NameChangeConsequence(IntegrationEntityPage page, EntityPersistor persistor) {
        this.page = page;
        this.persistor = persistor;
    }

    /**
     * The old name is read here, before anything saves, because apply later passes only the
     * displayed name; for example, stored "Accounts" and displayed "Leads" give a renamer holding
     * "Accounts".
     */
    public boolean isAllowed() {
        String name = page.getObject().getName();
        boolean nameChanged = !name.equals(page.getDisplayedName());
        if (nameChanged) {
            renamer = new SalesforceWizardRenamer(persistor);
            renamer.setOldWizardName(name);
        }
        else {
            renamer = null;
        }
        return true;
    }

    public void apply() {
        if (renamer != null) {
            renamer.setNewName(page.getObject(), page.getDisplayedName());
        }
    }
}
