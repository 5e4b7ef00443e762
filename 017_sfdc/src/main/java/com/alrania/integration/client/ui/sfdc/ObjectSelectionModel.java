package com.alrania.integration.client.ui.sfdc;

import com.google.common.base.Functions;
import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Ordering;
import com.alrania.integration.client.ui.sfdc.wizard.prefs.FieldNameDisplayPreference;
import com.alrania.integration.client.ui.sfdc.wizard.prefs.ObjectCategoryPreference;
import com.alrania.integration.client.ui.sfdc.wizard.prefs.ObjectNameDisplayPreference;
import com.alrania.integration.salesforce.ui.NameDisplayMode;
import com.alrania.integration.salesforce.ui.NameDisplayModes;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.List;

import org.alrania.collections.KongaListUtils;
import org.alrania.integration.salesforce.bulkload.BulkAction;
import org.alrania.integration.salesforce.wsdl.ExternalIdFieldFilter;
import org.alrania.integration.salesforce.wsdl.ObjectCategory;
import org.alrania.integration.salesforce.wsdl.RelatedObject;
import org.alrania.integration.salesforce.wsdl.RelatedObjectsFinder;
import org.alrania.integration.salesforce.wsdl.SObjectSchema;
import org.alrania.util.AbstractPropertyBasedModel;
import org.alrania.util.ListProperty;
import org.alrania.util.Property;
import org.alrania.util.name.Nameables;

/**
 * GUI model for the object selection wizard stage.
 */
public final class ObjectSelectionModel extends AbstractPropertyBasedModel {

    /**
     * Property names used with getProperty and listeners. They must match the names given to
     * newProperty.
     */
    public static final String AVAILABLE_OBJECTS = "availableObjects";
    public static final String SELECTED_OBJECT = "selectedObject";
    public static final String AVAILABLE_FIELDS = "availableFields";
    public static final String SELECTED_FIELD = "selectedField";
    public static final String REQUIRES_EXTERNAL_ID = "requiresExternalIdField";
    public static final String NAME_DISPLAY_MODE = "nameDisplayMode";
    public static final String CATEGORY = "category";
    public static final String VALID = "valid";

    /**
     * Objects available for selection, after applying the object filter.
     */
    private final ListProperty<SObjectSchema> availableObjects;
    
    
    /**
     * Description of the selected object.
     */
    private final Property<SObjectSchema> selectedObject;

    /**
     * Built from the full list passed to setAvailableObjects, before filtering, so related objects
     * can be resolved even when the filter hides them.
     */
    private ImmutableMap<String, SObjectSchema> objectNameMap = ImmutableMap.of();

    /**
     * Available fields (columns) of the selected object.
     */
    private final ListProperty<SObjectSchema.Field> availableFields;

    /**
     * Field (column) selected for the primary/external key designation.
     */
    private final Property<SObjectSchema.Field> selectedField;

    /**
     * If true, the user needs to specify a primary (external) key.
     */
    private final Property<Boolean> requiresFieldSelection;
    
    /**
     * Whether the current input is valid.
     */
    private final Property<Boolean> valid;

    /** The currently-selected object category (filter). */
    private final Property<ObjectCategory> category;

    private final ObjectCategoryPreference categoryPreference;
    
    /** Display modes for nicer presentation of fields/object names. */
    private final NameDisplayModes nameDisplayModes;
    
    /**
     * Starts as the initial category. Later category changes do not update it; only
     * setObjectFilter does.
     */
    private Predicate<SObjectSchema> objectFilter;

    private final CommonlyUsedObjects commonlyUsedObjects;

    public ObjectSelectionModel() {
        this(
            ObjectCategoryPreference.INSTANCE,
            NameDisplayModes.of(
                ObjectNameDisplayPreference.INSTANCE.get(),
                FieldNameDisplayPreference.INSTANCE.get()
            )
        );
    }

    public ObjectSelectionModel(ObjectCategoryPreference categoryPreference, NameDisplayModes nameDisplayModes) {
        this.categoryPreference = categoryPreference;
        this.nameDisplayModes = nameDisplayModes;

        // Nothing sets this, so presentation order and bold rendering always work from
        // CommonlyUsedObjects.NONE.
        commonlyUsedObjects = CommonlyUsedObjects.NONE;

        availableObjects = newListProperty(AVAILABLE_OBJECTS);

        category = newProperty(CATEGORY, categoryPreference.get());
        // The category is meant to stay non-null; a null category would also leave objectFilter
        // null.
        category.setAllowsNull(false);
        objectFilter = category.get();

        selectedObject = newProperty(SELECTED_OBJECT);
        
        availableFields = newListProperty(AVAILABLE_FIELDS);
        selectedField = newProperty(SELECTED_FIELD);

        requiresFieldSelection = newProperty(REQUIRES_EXTERNAL_ID);
        // Set to false up front so isFieldSelectionRequired can unbox the value before any bulk
        // action is set.
        requiresFieldSelection.set(false);
        
        valid = newProperty(VALID);
        // Same reason: isValid unboxes the value and must not see null.
        valid.set(false);

        // Validity is recomputed after any change except to VALID itself, because valid.set fires
        // a change that would otherwise re-enter here.
        addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                if (!VALID.equals(evt.getPropertyName())) {
                    updateValidState();
                }
            }
        });
        // When this listener sets selectedField, the generic listener runs again, so validity
        // reflects the new default field.
        addPropertyChangeListener(SELECTED_OBJECT, new SelectedObjectListener());
        addPropertyChangeListener(CATEGORY, new CategoryListener());
    }

    public void setObjectFilter(Predicate<SObjectSchema> objectFilter) {
        this.objectFilter = objectFilter;
    }

    public ObjectCategory getCategory() {
        return category.get();
    }
    
    public void setCategory(ObjectCategory category) {
        this.category.set(category);
    }

    /**
     * Returns the current contents of the Available Objects list.
     */
    public List<SObjectSchema> getAvailableObjects() {
        return availableObjects.get();
    }

    /**
     * May be used to listen to changes of the contents of the available objects
     * list.
     */
    public ListProperty<SObjectSchema> getAvailableObjectsProperty() {
        return availableObjects;
    }

    /**
     * Example: given [Contact, account, Case] with no commonly used objects and a filter that
     * passes all three, the list becomes account, Case, Contact, and account is selected.
     */
    public void setAvailableObjects(List<SObjectSchema> availableObjects) {
        objectNameMap = Nameables.toImmutableMap(availableObjects);
        availableObjects = KongaListUtils.filter(availableObjects, objectFilter);

        // sort order: commonly used objects first, then A-Z
        Collections.sort(availableObjects, new ObjectPresentationOrder(commonlyUsedObjects));

        this.availableObjects.set(availableObjects);

        // Automatically select the first object as currently-selected object.
        SObjectSchema selection = (availableObjects.isEmpty()) ? null : availableObjects.get(0);
        this.selectedObject.set(selection);
    }
    
    public SObjectSchema getSelectedObject() { 
        return selectedObject.get();
    }

    public void setSelectedObject(SObjectSchema selectedObject) {        
        // Compares by identity. Setting the same instance again fires nothing, so the chosen field
        // is not reset.
        if (selectedObject != getSelectedObject()) {
            this.selectedObject.set(selectedObject);
        }
    }

    public void setFieldSelectionRequired(boolean required) {
        requiresFieldSelection.set(required);
    }
    
    public boolean isFieldSelectionRequired() {
        return requiresFieldSelection.get();
    }
    
    /**
     * Returns the list of all 'external id' fields (columns) of the currently-
     * selected object.
     */
    public List<SObjectSchema.Field> getExternalIdFieldList() {
        return availableFields.get();
    }

    public SObjectSchema.Field getSelectedField() {
        return selectedField.get();
    }

    /**
     * Null unless a field is required and one is selected.
     */
    public String getExternalIdFieldName() {
        if (isFieldSelectionRequired()) {
            SObjectSchema.Field field = getSelectedField();
            if (field != null) {
                return field.getName();
            }
        }
        return null;
    }

    public void setSelectedField(SObjectSchema.Field field) {
        this.selectedField.set(field);
    }

    /**
     * Updates the valid property. Called whenever another property of the
     * model changes.
     */
    private void updateValidState() {
        boolean isValid = validate();
        valid.set(isValid);
    }

    /**
     * Valid needs a selected object and, when a bulk action requires an external id, a selected
     * field.
     */
    private boolean validate() {
        if (getSelectedObject() == null) {
            return false;
        }
        
        if (isFieldSelectionRequired()) {
            return getSelectedField() != null;
        }

        return true;
    }
    
    /**
     * Returns true if the current input is valid.
     */
    public boolean isValid() {
        return valid.get();
    }

    public void setBulkAction(BulkAction bulkAction) {
        // bulkAction must be non-null.
        setFieldSelectionRequired(bulkAction.requiresExternalId());
    }

    public CommonlyUsedObjects getCommonlyUsedObjects() {
        return commonlyUsedObjects;
    }

    public NameDisplayMode getObjectNameDisplayMode() {
        return nameDisplayModes.object;
    }

    public NameDisplayMode getFieldNameDisplayMode() {
        return nameDisplayModes.field;
    }

    private final class CategoryListener implements PropertyChangeListener {

        public void propertyChange(PropertyChangeEvent evt) {
            ObjectCategory newValue = (ObjectCategory) evt.getNewValue();
            // Only saves the preference; the current list is not re-filtered.
            categoryPreference.set(newValue);
        }
    }

    private final class SelectedObjectListener implements PropertyChangeListener {

        public void propertyChange(PropertyChangeEvent evt) {
            SObjectSchema newObject = (SObjectSchema) evt.getNewValue();
            SObjectSchema.Field defaultField = updateListOfAvailableFields(newObject);
            selectedField.set(defaultField);
        }

        /**
         * Retrieves a new list of available fields from the currently-selected
         * object, and returns the default (pre-selected) field if all the
         * constraints are met.
         */
        private SObjectSchema.Field updateListOfAvailableFields(SObjectSchema selectedObject) {
            if (selectedObject == null) {
                // No object means no field list.
                availableFields.set(null);
            }
            else {
                List<SObjectSchema.Field> externalIdFields = KongaListUtils.filter(
                        selectedObject.getFields(),
                        (Predicate<? super SObjectSchema.Field>) new ExternalIdFieldFilter());
                availableFields.set(externalIdFields);
                // Exactly one external id field is pre-selected. With zero or several, the default
                // is null and the user must choose.
                if (externalIdFields.size() == 1) {

                    // if there is only one external id field available, select it automatically
                    return externalIdFields.get(0);
                }
            }
            return null;
        }

    }

    /**
     * Empty when nothing is selected. Related names are looked up in objectNameMap, and a name
     * absent from that map makes the lookup function throw.
     */
    public List<RelatedObject> getRelatedObjects() {
        SObjectSchema selectedObject = getSelectedObject();
        if (selectedObject == null) {
            return Collections.emptyList();
        }
        else {
            return RelatedObjectsFinder.find(selectedObject, Functions.forMap(objectNameMap));
        }
    }

    /**
     * Returns a sorted list of Salesforce objects. The exact nature of the sort
     * is determined by the current setting for object name ordering.
     * 
     * @see #objectNameOrdering()
     */
    public List<SObjectSchema> alphabeticalCopy(Iterable<SObjectSchema> objects) {
        // Despite the name, the order comes from the object name display mode rather than being
        // plain alphabetical.
        return objectNameOrdering().sortedCopy(objects);
    }

    /**
     * Returns the ordering of Salesforce objects given by the object name
     * display mode.
     * 
     * @see NameDisplayMode#toOrdering()
     */
    public Ordering<? super SObjectSchema> objectNameOrdering() {
        return nameDisplayModes.object.toOrdering();
    }

}
