/*
 * Holds the state the relational selector shares: the currently selected FieldOwner as a named
 * property, and a cache of SObjectSchema keyed by schema name. It listens to the query builder
 * model's "object" property. At construction and on each change it resets the selection to a
 * RootObject for the query's object and caches that schema. Display modes and field sorting are
 * delegated to the query builder model.
 */
package com.alrania.integration.client.ui.sfdc.wizard.soql.relational;

import com.google.common.collect.Maps;
import com.alrania.integration.client.ui.sfdc.wizard.soql.QueryBuilderModel;
import com.alrania.integration.salesforce.ui.NameDisplayMode;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.concurrent.ConcurrentMap;

import org.alrania.integration.salesforce.wsdl.SObjectSchema;
import org.alrania.util.AbstractPropertyBasedModel;
import org.alrania.util.Property;

public final class RelationalFieldSelectorModel extends AbstractPropertyBasedModel {

    public static final String SELECTED_OBJECT = "selectedObject";

    private final Property<FieldOwner> selectedObject;
    private final ConcurrentMap<String, SObjectSchema> knownObjectTypes;
    private final QueryBuilderModel queryBuilderModel;

    @SuppressWarnings("unchecked")
    public RelationalFieldSelectorModel(QueryBuilderModel queryBuilderModel) {
        // The raw Property cast, hence the unchecked suppression, gives a typed view of the newly
        // registered property.
        selectedObject = (Property) newProperty(SELECTED_OBJECT);
        knownObjectTypes = Maps.newConcurrentMap();
        this.queryBuilderModel = queryBuilderModel;
        // After construction, any change of object type replaces whatever path the user has
        // navigated to with the new root.
        queryBuilderModel.addPropertyChangeListener("object", new PropertyChangeListener() {
            @Override public void propertyChange(PropertyChangeEvent event) {
                updateSelectedObject();
            }
        });
        updateSelectedObject();
    }

    private void updateSelectedObject() {
        final SObjectSchema schema = queryBuilderModel.getSObject();
        // Precondition: the query builder must have an object selected at construction and each
        // time "object" changes; otherwise the constructor or the listener throws.
        if (schema == null) { throw new IllegalStateException("No object selected"); }

        selectedObject.set(new RootObject(schema));
        // Null is forbidden only after the first set, so the property already holds a value.
        selectedObject.setAllowsNull(false);

        //Ensure we've stored the selected object particulars
        storeSchema(schema);
    }

    public QueryBuilderModel getQueryBuilderModel() {
        return queryBuilderModel;
    }

    public NameDisplayMode getObjectNameDisplayMode() {
        return queryBuilderModel.getObjectNameDisplayMode();
    }

    public NameDisplayMode getFieldNameDisplayMode() {
        return queryBuilderModel.getFieldNameDisplayMode();
    }

    public FieldOwner getSelectedObject() {
        return selectedObject.get();
    }

    public void setSelectedObject(FieldOwner object) {
        selectedObject.set(object);
    }

    public SObjectSchema getSchema(String objectType) {
        // Returns null for any object type not yet stored.
        return knownObjectTypes.get(objectType);
    }

    public void storeSchema(SObjectSchema schema) {
        // Keyed by name, so a later schema with the same name replaces the earlier one.
        knownObjectTypes.put(schema.getName(), schema);
    }

    public List<SObjectSchema.Field> alphabeticalOrder(Iterable<SObjectSchema.Field> iterable) {
        // The order comes from the current field-name display mode's sortedCopy, not from any
        // fixed alphabet.
        return queryBuilderModel.getFieldNameDisplayMode().sortedCopy(iterable);
    }

}
