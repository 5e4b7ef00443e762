package org.alrania.integration.design.netsuite.cf;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class holds the objects that need to retrieve the custom fields.
 *
 */
public class NetSuiteCustomFieldsRequest {
    private final NetSuiteCustomFieldImplementedDefinition def;

    public NetSuiteCustomFieldsRequest(final NetSuiteCustomFieldImplementedDefinition def) {
        this.def = def;
    }

    /**
     * Maps each request key to the object type names to fetch under it. Adding to an existing key
     * appends, and duplicates are kept.
     */
    final Map<String, List<String>> requestObjects = Maps.newHashMap();
    /**
     * Filled only by updateInfo. It is a set, so objects sharing a customization type yield one
     * entry.
     */
    final Set<String> customizationTypes = Sets.newHashSet();

    /**
     * Add an object to retrieve the custom fields for that object.
     *
     * @param objectName
     *            The object name to request the custom fields.
     */
    public void addObject(final String objectName) {
        // The object name doubles as the request key, and a column type gets a key of its own.
        addObjectImpl(true, true, objectName, objectName);
    }

    /**
     * Add and object to retrieve the custom fields for that object using the
     * provided request key.
     *
     * @param includeColumn
     *            If the object also has column fields, the column fields should
     *            be included or not.
     * @param requestKey
     *            The key index for that object in the list.
     * @param objectName
     *            The object name to request the custom fields.
     */
    public void addObject(final boolean includeColumn, final String requestKey, final String objectName) {
        // Here the column type, if included, is appended under the same request key rather than
        // under its own.
        addObjectImpl(includeColumn, false, requestKey, objectName);
    }

    /**
     * Check if an object already in the list.
     *
     * @param objectName
     * @return true if already exists; otherwise false.
     */
    public boolean containsKey(final String objectName) {
        // Looks up request keys, not object names; the two match only for entries added through
        // addObject(String).
        return requestObjects.containsKey(objectName);
    }

    /**
     * Example: for an object with column custom fields, addObject("x") gives {x=[type],
     * column=[column]}, while addObject(true, "k", "x") gives {k=[type, column]}, where type and
     * column are the names from the definition.
     */
    private void addObjectImpl(final boolean includeColumn, final boolean keyorder, final String requestKey,
            final String objectName) {
        final NetSuiteCustomFieldImplementedObject customObject = def.getNetSuiteCustomFieldObject(objectName);
        // Objects unknown to the definition are skipped and get no key.
        if (customObject == null) {
            /* we have a object does not have any custom field */
            return;
        }
        addObjectImpl(requestKey, customObject.getObjectTypeName());

        if (!includeColumn || !customObject.hasColumnCustomField()) {
            return;
        }

        if (keyorder) {
            /* the column custom field gets its own request key */
            addObjectImpl(customObject.getObjectTypeColumnName(), customObject.getObjectTypeColumnName());
        } else {
            addObjectImpl(requestKey, customObject.getObjectTypeColumnName());
        }
    }

    private void addObjectImpl(final String requestkey, final String objectName) {
        List<String> objects = requestObjects.get(requestkey);
        if (objects == null) {
            objects = Lists.newArrayList();
            requestObjects.put(requestkey, objects);
        }
        objects.add(objectName);
    }

    Map<String, List<String>> getRequestObjects() {
        return requestObjects;
    }

    int size() {
        return requestObjects.size();
    }

    /**
     * @return Returns the keyset for the request objects.
     */
    public Set<String> getKeySet() {
        // Live view of the map keys; later adds show up in it.
        return requestObjects.keySet();
    }

    /**
     * After completion the requested objects and its targeting custom field
     * objects, update the information to get the finial information to retrieve
     * the custom fields.
     */
    public void updateInfo() {
        // Must run after all objects are added; objects without a custom field implementation are
        // skipped. Running it again adds nothing new, as the target is a set.
        for (Map.Entry<String, List<String>> entry : requestObjects.entrySet()) {
            for (String objectName : entry.getValue()) {
                if (!def.hasCustomFieldImplementation(objectName)) {
                    continue;
                }
                String customizationTypeId = def.getAppliedObjects().getCustomizationType(objectName);
                customizationTypes.add(customizationTypeId);
            }
        }
    }

    /**
     * @return Returns a list of NetSuite Custom Type Id.
     */
    public Set<String> getCustomizationTypes() {
        return customizationTypes;
    }

    @Override
    public String toString() {
        return requestObjects.toString();
    }
}
