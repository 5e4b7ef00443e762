package org.alrania.integration.design.netsuite.cf.meta;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * This class represents NetSuite objects custom fields.
 *
 */
public class NetSuiteObjectCustomFields implements Serializable {
    /**
     * Shared empty list returned for every key with no fields, so callers always get a non-null
     * list.
     */
    private static final List<NetSuiteCustomField> none = Lists.newArrayList();
    private final Map<String, NetSuiteCustomFields> customFields = Maps.newHashMap();
    /**
     * When set, every lookup reads this id's entry whatever key is passed.
     */
    private final String customObjectId;

    public NetSuiteObjectCustomFields() {
        //No custom object id; the custom fields are looked up by the key passed in.
        this.customObjectId = null;
    }

    /**
     * @param key The custom field key for the object/custom object.
     */
    public NetSuiteObjectCustomFields(final String key) {
        this.customObjectId = key;
        // The entry is created up front, so a custom object with no fields reads as an empty list
        // rather than a missing key.
        customFields.put(key, new NetSuiteCustomFields());
    }

    /**
     * Create to get a custom object custom fields.
     * @param customObjectId The internal id for the custom object.
     */
    public static NetSuiteObjectCustomFields newCustomObjectCustomFields(final String customObjectId) {
        // Only null is rejected. An empty id passes, and the instance then looks fields up by the
        // key passed in.
        Preconditions.checkNotNull(customObjectId, "Custom Object Id can not be empty");
        return new NetSuiteObjectCustomFields(customObjectId);
    }

    /**
     * Merges entry by entry. The other instance's custom object id is not copied, and internal ids
     * already present under a key are skipped.
     */
    public void add(final NetSuiteObjectCustomFields customFields) {
        for (Map.Entry<String, NetSuiteCustomFields> entry : customFields.customFields
                .entrySet()) {
            add(entry.getKey(), entry.getValue().getCustomFields());
        }
    }

    public void add(final String customObjectId,
            final List<NetSuiteCustomField> customFields) {
        for (NetSuiteCustomField customField : customFields) {
            add(customObjectId, customField);
        }

    }

    /**
     * Fields added under a key other than customObjectId are still stored. However,
     * getNetSuiteCustomFieldsObject does not return them on an instance that has a custom object
     * id.
     */
    public void add(final String customObjectId, final NetSuiteCustomField customField) {
        NetSuiteCustomFields fields = customFields.get(customObjectId);
        if (fields == null) {
            fields = new NetSuiteCustomFields();
            customFields.put(customObjectId, fields);
        }
        fields.add(customField);

    }

    /**
     * Returns the custom fields for that object.
     *
     * @param key
     *            The key which associates to custom fields.
     *
     * @return Custom fields for that object or empty if no custom field exists.
     */
    public List<NetSuiteCustomField> getNetSuiteCustomFieldsObject(final String key) {
        // Example: on an instance built with "customrecord1", a lookup of "anything" returns the
        // fields stored under customrecord1.
        NetSuiteCustomFields customFields = Strings.isNullOrEmpty(this.customObjectId)
            ? this.customFields.get(key) : this.customFields.get(this.customObjectId);

        return (customFields == null ? none : customFields.getCustomFields());
    }

    /**
     * @return Returns custom object id if this instance is for custom object; otherwise will return null.
     */
    public String getCustomObjectId() {
        return customObjectId;
    }

    /**
     * @return Returns a map<?, NetSuiteCustomFields>. The key is the key of the object the
     * custom fields belong to. The value is the list of custom fields for that key.
     */
    public Map<String, NetSuiteCustomFields> getNetSuiteObjectsCustomFields() {
        // Live map; changing it changes this instance.
        return customFields;
    }
}
