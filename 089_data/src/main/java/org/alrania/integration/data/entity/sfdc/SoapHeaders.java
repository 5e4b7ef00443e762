/*
 * Keeps a Salesforce entity's SOAP headers as key-value properties, each keyed by the header name
 * behind a fixed prefix. Storing replaces the whole prefixed set, and reading lists the prefixed
 * keys and strips the prefix off again. Every access holds the entity's data lock.
 */
package org.alrania.integration.data.entity.sfdc;

import com.google.common.collect.Sets;

import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.alrania.collections.StringKeyValuePairs;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.SalesforceWizardEntity;

/**
 * SOAP headers of a Salesforce entity.
 *
 */
public final class SoapHeaders {

    private static final String PROPERTY_PREFIX = "sfdc.soapheader.";

    public static void store(IntegrationEntity entity,
            Set<SalesforceWizardEntity.Header> headers) {
        synchronized (entity.getDataLock()) {
            StringKeyValuePairs properties = entity.getKeyValues();
            // Removing every prefixed key first makes the stored set exactly the given headers, so
            // a header left out is deleted rather than kept.
            properties.wildcardRemove(PROPERTY_PREFIX + "*");
            for (SalesforceWizardEntity.Header header : headers) {
                properties.putString(PROPERTY_PREFIX + header.name, header.value);
            }
        }
    }

    /**
     * Returns the full property key of all SOAP header properties.
     */
    public static Set<String> getExistingKeys(IntegrationEntity entity) {
        synchronized (entity.getDataLock()) {
            return entity.getKeyValues().wildcardKeyList(PROPERTY_PREFIX + "*");
        }
    }

    public static Set<SalesforceWizardEntity.Header> read(IntegrationEntity entity) {
        Set<SalesforceWizardEntity.Header> headers = Sets.newHashSet();
        synchronized (entity.getDataLock()) {
            StringKeyValuePairs properties = entity.getKeyValues();
            // getExistingKeys takes the same lock again, which is allowed because Java monitors
            // are reentrant. Keys whose value is null are skipped.
            for (String fullKey : getExistingKeys(entity)) {
                String value = properties.get(fullKey);
                if (value != null) {
                    headers.add(new SalesforceWizardEntity.Header(
                            StringUtils.substringAfter(fullKey, PROPERTY_PREFIX), value));
                }
            }
        }
        return headers;
    }

    private SoapHeaders() {}

}
