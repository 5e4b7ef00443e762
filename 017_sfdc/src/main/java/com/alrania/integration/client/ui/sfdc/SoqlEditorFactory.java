/*
 * Creates SOQL editors set up with the user's object-name and field-name display preferences; the
 * class holds only this static factory and cannot be instantiated.
 */
package com.alrania.integration.client.ui.sfdc;

import com.alrania.integration.client.sfdc.facade.SalesforceFacade;
import com.alrania.integration.client.ui.sfdc.page.soql.SoqlEditor;
import com.alrania.integration.client.ui.sfdc.wizard.prefs.FieldNameDisplayPreference;
import com.alrania.integration.client.ui.sfdc.wizard.prefs.ObjectNameDisplayPreference;
import com.alrania.integration.salesforce.ui.NameDisplayModes;

public final class SoqlEditorFactory {

    public static SoqlEditor newEditor(SalesforceFacade facade) {
        SoqlEditor editor = new SoqlEditor(facade);
        // Both preferences are read once, when the editor is made.
        editor.setNameDisplayModes(NameDisplayModes.of(
                ObjectNameDisplayPreference.INSTANCE.get(),
                FieldNameDisplayPreference.INSTANCE.get()));
        return editor;
    }

    private SoqlEditorFactory() {
    }

}
