/*
 * Holds the state of a bulk load header mapping: an ordered set of source columns, the target
 * fields of the object, the bulk action, and the mapping list exposed as the MAPPINGS list
 * property. Every mapping passed to setMapList or addMappings is filtered, so its source is in the
 * header and its target is among the target fields. Replacing the header or fields fires
 * SOURCE_AND_TARGET_DATA, resets the mappings, and can restore the old ones that are still valid.
 * Most methods synchronize on the model, and the header and field getters return copies.
 */
package com.alrania.integration.client.ui.sfdc.bulkload.mapping;

import com.google.common.base.Predicate;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.LinkedHashSet;
import java.util.List;

import org.alrania.collections.KongaListUtils;
import org.alrania.integration.salesforce.bulkload.BulkAction;
import org.alrania.integration.salesforce.bulkload.HeaderMappings;
import org.alrania.integration.salesforce.bulkload.Mapping;
import org.alrania.integration.salesforce.bulkload.TargetFields;
import org.alrania.integration.salesforce.wsdl.AutoMappableFieldFilter;
import org.alrania.integration.salesforce.wsdl.RelatedObject;
import org.alrania.integration.salesforce.wsdl.SObjectSchema.Field;
import org.alrania.util.AbstractPropertyBasedModel;
import org.alrania.util.ListProperty;

public final class HeaderMappingsModel extends AbstractPropertyBasedModel {

    public static final String MAPPINGS = "mappings";
    public static final String SOURCE_AND_TARGET_DATA = "sourceAndTargetData";

    /**
     * A LinkedHashSet keeps column order while dropping duplicate names; hasUnmappedSourceFields
     * compares against its size.
     */
    private LinkedHashSet<String> sourceHeader = Sets.newLinkedHashSet();
    private final ListProperty<Mapping> mappings = newListProperty(MAPPINGS);
    private TargetFields targetFields = TargetFields.empty();
    private BulkAction action;
    /**
     * The current header and fields are read at call time, so validity always follows the latest
     * header and target fields.
     */
    private final Predicate<Mapping> validMapping = new Predicate<Mapping>() {

        @Override
        public boolean apply(Mapping mapping) {
            return sourceHeader.contains(mapping.source)
                    && targetFields.contains(mapping.target);
        }
    };

    public HeaderMappingsModel(BulkAction action) {
        this.action = action;
    }

    public synchronized List<RelatedObject> getRelatedObjects() {
        return Lists.newArrayList(targetFields.getRelatedObjects());
    }

    public synchronized HeaderMappings getHeaderMappings() {
        return new HeaderMappings(getSourceHeader(), targetFields, getMapList());
    }

    public synchronized void setHeaderMappings(HeaderMappings headerMappings) {
        // keepMappings is false because the incoming map list replaces the old mappings right
        // after.
        setSourceAndTargetFieldsImpl(headerMappings.getSourceHeader(), headerMappings.getTargetFields(), false);
        setMapList(headerMappings.getMapList());
    }

    private void setSourceAndTargetFieldsImpl(List<String> sourceHeader, TargetFields targetFields, boolean keepMappings) {
        // The old list is read before the header and fields change, so it can be filtered again
        // against the new ones.
        List<Mapping> mapList = getMapList();
        this.sourceHeader = new LinkedHashSet<String>(sourceHeader);
        // For CREATE, the id field is removed from the targets, so any mapping onto it fails
        // validMapping and is dropped.
        if (action == BulkAction.CREATE) {
            this.targetFields = targetFields.withoutIdField();
        }
        else {
            this.targetFields = targetFields;
        }
        sendChange(SOURCE_AND_TARGET_DATA, null, null);
        // The mappings are reset before the optional restore; with keepMappings false, they stay
        // reset until setMapList is called.
        mappings.set(null);
        if (keepMappings) {
            setMapList(mapList);
        }
    }

    public synchronized boolean hasUnmappedSourceFields() {
        // Counts mappings, not distinct mapped columns. Example: a header of 4 columns with 3
        // mappings gives true.
        return mappings.size() < sourceHeader.size();
    }

    public synchronized List<String> getSourceHeader() {
        return Lists.newArrayList(sourceHeader);
    }

    public synchronized TargetFields getTargetFields() {
        return targetFields;
    }

    public synchronized List<Field> getObjectFields() {
        return Lists.newArrayList(targetFields.getObjectFields());
    }

    public synchronized List<Field> getAutoMappableTargetFields() {
        // The filter depends on the action, so changing the action through updateAndRetainMappings
        // changes which fields auto map considers.
        AutoMappableFieldFilter filter = new AutoMappableFieldFilter(action);
        return KongaListUtils.filter(getObjectFields(), filter);
    }

    public synchronized Field getField(String fieldName) {
        return targetFields.getField(fieldName);
    }

    public synchronized void updateAndRetainMappings(List<String> newSourceHeader, TargetFields newTargetFields) {
        updateAndRetainMappings(action, newSourceHeader, newTargetFields);
    }

    public synchronized void updateAndRetainMappings(BulkAction action, List<String> newSourceHeader, TargetFields newTargetFields) {
        // The action is set first because setSourceAndTargetFieldsImpl uses it to decide whether
        // to drop the id field.
        this.action = action;
        setSourceAndTargetFieldsImpl(newSourceHeader, newTargetFields, true);
    }

    public synchronized List<Mapping> getMapList() {
        return mappings.get();
    }

    public synchronized void setMapList(List<Mapping> mapList) {
        // Invalid mappings are dropped without notice; for example, a mapping whose source column
        // is no longer in the header is discarded.
        List<Mapping> filtered = KongaListUtils.filter(mapList, validMapping);
        mappings.set(filtered);
    }

    /**
     * Not synchronized itself; when it is called from autoMap, the model lock taken there is
     * already held.
     */
    public void addMappings(List<Mapping> mappings) {
        List<Mapping> filtered = KongaListUtils.filter(mappings, validMapping);
        this.mappings.addAll(filtered);
    }

    public synchronized void autoMap() {
        // The whole auto map runs under this model's lock, so the synchronized setters cannot
        // change the header or fields midway.
        new BulkLoadAutoMapper(this).run();
    }
}
