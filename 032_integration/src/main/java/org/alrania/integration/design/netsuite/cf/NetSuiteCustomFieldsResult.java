package org.alrania.integration.design.netsuite.cf;

import com.google.common.collect.Sets;

import java.util.List;
import java.util.Set;

import org.alrania.integration.design.netsuite.cf.meta.NetSuiteCustomField;
import org.alrania.integration.design.netsuite.cf.meta.NetSuiteObjectCustomFields;

/**
 * This class holds the result for retrieving the custom fields from NetSuite.
 *
 */
public class NetSuiteCustomFieldsResult {

    private final NetSuiteCustomFieldsRequest requestObjects;
    final NetSuiteObjectCustomFields categoryCustomFields = new NetSuiteObjectCustomFields();
    /**
     * Names recorded by addNoCustomFieldImplementation; a set, so a repeated name counts once.
     */
    final Set<String> noCustomFieldImplementationType = Sets.newHashSet();

    NetSuiteCustomFieldsResult(final NetSuiteCustomFieldsRequest requestObjects) {
        this.requestObjects = requestObjects;
    }

    boolean hasNoCustomFieldImplemenation() {
        // Compares counts only: with 3 request keys and 3 recorded names this is true whatever the
        // names are. An empty request also counts as having no implementation.
        return noCustomFieldImplementationType.size() == requestObjects.size() || requestObjects.size() == 0;
    }

    void addNoCustomFieldImplementation(final String objectName) {
        noCustomFieldImplementationType.add(objectName);
    }

    /**
     * Check to see if a object does not have custom fields.
     *
     * @param objectName
     * @return Returns true if it does not have custom field(s).
     */
    public boolean hasNoCustomFieldImplementation(final String objectName) {
        return noCustomFieldImplementationType.contains(objectName);

    }

    /**
     * Add the custom fields to the specific object.
     *
     * @param key
     *            The key which associates to custom fields.
     *
     * @param customFields
     *            The object custom fields.
     */
    public void addCustomFields(final String key, final List<NetSuiteCustomField> customFields) {
        // Fields are merged into any already held under the key, and a field whose internal id is
        // already there is dropped.
        categoryCustomFields.add(key, customFields);
    }

    /**
     * Returns the custom fields for that object.
     *
     * @param key
     *            The key which associates to custom fields.
     * @return Custom fields for that object or empty if no custom field exists.
     */
    public List<NetSuiteCustomField> getNetSuiteCustomFieldsObject(final String key) {
        // Returns a non-null list; a key with no fields gives an empty one.
        return categoryCustomFields.getNetSuiteCustomFieldsObject(key);
    }

    /**
     * @return Returns objects custom fields information map.
     */
    public NetSuiteObjectCustomFields getNetSuiteObjectsCustomFields() {
        return categoryCustomFields;
    }

}
