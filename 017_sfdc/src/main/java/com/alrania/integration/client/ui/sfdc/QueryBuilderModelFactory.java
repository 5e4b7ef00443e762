/*
 * Static helpers that create QueryBuilderModel instances whose object and field name display modes
 * come from the current user preferences, with an optional Salesforce object preset.
 */
package com.alrania.integration.client.ui.sfdc;

import com.alrania.integration.client.ui.sfdc.wizard.prefs.FieldNameDisplayPreference;
import com.alrania.integration.client.ui.sfdc.wizard.prefs.ObjectNameDisplayPreference;
import com.alrania.integration.client.ui.sfdc.wizard.soql.QueryBuilderModel;
import com.alrania.integration.salesforce.ui.NameDisplayModes;

import org.alrania.integration.salesforce.wsdl.SObjectSchema;

/**
 * Creates query builder models configured with the object and field
 * name display preferences.
 */
public final class QueryBuilderModelFactory {

    public static QueryBuilderModel newModel() {
        QueryBuilderModel model = new QueryBuilderModel();
        // Both preferences are read on every call, so a later preference change affects only
        // models created after it.
        model.setNameDisplayModes(NameDisplayModes.of(
            ObjectNameDisplayPreference.INSTANCE.get(),
            FieldNameDisplayPreference.INSTANCE.get()
        ));
        return model;
    }

    public static QueryBuilderModel newModel(SObjectSchema sObject) {
        // The display modes are set first, then the object is set on the prepared model.
        QueryBuilderModel model = newModel();
        model.setSObject(sObject);
        return model;
    }

    /**
     * Only the static methods are meant to be used; the class cannot be instantiated.
     */
    private QueryBuilderModelFactory() { }
}
