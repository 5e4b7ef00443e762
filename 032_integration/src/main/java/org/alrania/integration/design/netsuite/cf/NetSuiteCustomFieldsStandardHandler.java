/*
 * Fetches custom fields for standard objects by running one lookup per customization type id and
 * merging every result into a single NetSuiteObjectCustomFields.
 */
package org.alrania.integration.design.netsuite.cf;

import java.util.Set;

import org.alrania.integration.design.netsuite.cf.meta.NetSuiteObjectCustomFields;
import org.alrania.integration.design.netsuite.lookup.NetSuiteCustomFieldsLookupIFactory;

/**
 * This class represents a way to retrieve the custom fields of the standard
 * objects, one lookup per customization type.
 *
 */
public class NetSuiteCustomFieldsStandardHandler {
    private final NetSuiteCustomFieldsLookupIFactory factory;
    private final Set<String> customizationTypes;
    private NetSuiteObjectCustomFields objectsCustomFields = null;
    private final boolean isCustomObject = false;

    NetSuiteCustomFieldsStandardHandler(final NetSuiteCustomFieldsLookupIFactory factory,
            final Set<String> customizationTypes) {
        this.factory = factory;
        this.customizationTypes = customizationTypes;
    }

    /**
     * Returns null when customizationTypes is empty, since no lookup runs and the accumulator
     * stays unset.
     */
    NetSuiteObjectCustomFields process() {
        for (String customizationTypeId : customizationTypes) {
            process(customizationTypeId);
        }
        return objectsCustomFields;
    }

    void process(final String customizationTypeId) {
        NetSuiteObjectCustomFields results = factory
                .getNetSuiteCustomFieldsLookup(isCustomObject, customizationTypeId).getNetSuiteObjectsCustomFields();
        // The first lookup's result object becomes the accumulator itself; each later result is
        // merged into it key by key, and fields whose primary key is already present under that
        // key are skipped.
        if (objectsCustomFields == null) {
            objectsCustomFields = results;
        } else {
            objectsCustomFields.add(results);
        }
    }
}
