/*
 * Callback contract for picking an SObject or some of its fields; FieldList calls fieldsSelected
 * with the owning object.
 */
package com.alrania.integration.client.ui.sfdc.soql.v4;

import java.util.List;

import org.alrania.integration.salesforce.SObject;

/**
 * Receives selection events of {@link SObject}s.
 */
public interface SObjectSelectionListener {

    public void objectSelected(SObject object);

    public void fieldsSelected(SObject object, List<SObject.Field> fields);

    /**
     * A dummy adapter for {@link SObjectSelectionListener}.
     */
    public static class Adapter implements SObjectSelectionListener {

        /**
         * Both methods do nothing, so a subclass overrides only the event it needs, as
         * FieldListDialog's listener does with fieldsSelected.
         */
        @Override
        public void objectSelected(SObject object) {
        }

        @Override
        public void fieldsSelected(SObject object, List<SObject.Field> fields) {
        }
    }
}
