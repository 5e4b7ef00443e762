/*
 * Indexes custom field applicability both ways: each object name maps to its customization type,
 * and each type holds a NetSuiteCustomFieldApplyObjects that groups those names by key. put
 * registers an object and, when a column key is given, also its column counterpart under the
 * column type taken from NetSuiteCustomFieldObject.
 */
package org.alrania.integration.design.netsuite.cf.meta;

import com.google.common.base.Strings;
import com.google.common.collect.Maps;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

import org.alrania.integration.design.netsuite.config.NetSuiteCustomFieldObject;

public class NetSuiteCustomFieldApplyObjectsTypes implements Serializable {
    private final Map<String, String> objectCustomizationType = Maps.newHashMap();
    private final Map<String, NetSuiteCustomFieldApplyObjects> typeApplyObjects = Maps.newHashMap();

    public String getCustomizationType(final String NetSuiteObjectType) {
        return objectCustomizationType.get(NetSuiteObjectType);
    }

    public boolean hasCustomFieldImplementation(final String NetSuiteObjectType) {
        return objectCustomizationType.containsKey(NetSuiteObjectType);
    }

    public Set<String> getHasCustomFieldsObjects() {
        return objectCustomizationType.keySet();
    }

    public NetSuiteCustomFieldApplyObjects getApplyObjectsTypes(
            final String customizationType) {
        return typeApplyObjects.get(customizationType);
    }

    private void add(final String customizationType, final String key, final String use) {

        // Registering the same name again overwrites its type here, while the name stays listed
        // under the earlier type's apply objects too.
        objectCustomizationType.put(use, customizationType);

        NetSuiteCustomFieldApplyObjects applyObjects = typeApplyObjects.get(customizationType);
        if (applyObjects == null) {
            applyObjects = new NetSuiteCustomFieldApplyObjects(customizationType);
            typeApplyObjects.put(customizationType, applyObjects);
        }
        applyObjects.add(key, use);
    }

    public void put(final String use, final String customizationType,
            final String key, final String columnKey, final String columnUse) {

        add(customizationType, key, use);

        // A null or empty columnKey means there is no column counterpart, so nothing more is
        // registered.
        if (Strings.isNullOrEmpty(columnKey)) {
            return;
        }

        add(NetSuiteCustomFieldObject.getGetcustomizationtypecolumn(), columnKey, columnUse);
    }
}
