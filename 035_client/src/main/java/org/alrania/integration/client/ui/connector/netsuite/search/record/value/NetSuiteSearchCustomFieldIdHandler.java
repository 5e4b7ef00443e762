/*
 * Resolves the custom field elements met while parsing search XML to their metadata definitions,
 * reading the id from either the scriptId or the internalId attribute. Once chosen, the attribute
 * name is kept for the handler's whole lifetime and applies to every later element.
 */
package org.alrania.integration.client.ui.connector.netsuite.search.record.value;

import com.google.common.base.Strings;

import java.util.logging.Logger;

import org.alrania.integration.client.ui.connector.netsuite.search.record.NetSuiteSearchCustomField;
import org.alrania.integration.client.ui.connector.netsuite.search.record.NetSuiteSearchObjectCustomFields;
import org.xml.sax.Attributes;

public class NetSuiteSearchCustomFieldIdHandler
{
    private final NetSuiteSearchObjectCustomFields customFields;
    /**
     * Null until the first processId call; after that it is always "scriptId" or "internalId".
     */
    private String customFieldIdName;
    private final Logger log;
    ////////////////////////////////////////////////////////////////////////////////////////////////////
    NetSuiteSearchCustomFieldIdHandler (NetSuiteSearchObjectCustomFields customFields, Logger log)
    {
        this.customFields = customFields;
        this.log = log;
        customFieldIdName = null;
    }
    ////////////////////////////////////////////////////////////////////////////////////////////////////
    public NetSuiteSearchCustomField processId (Attributes attributes)
    {
        NetSuiteSearchCustomField customField;
        // the first custom field decides whether ids are read from scriptId or internalId
        if (customFieldIdName == null) {
            String scriptId = attributes.getValue("scriptId");
            customFieldIdName = Strings.isNullOrEmpty(scriptId) ? "internalId" : "scriptId";
        }
        String customFieldId = attributes.getValue(customFieldIdName);
        // A missing or empty id under the chosen attribute stops parsing with a RuntimeException.
        // For example, this happens when the first element had scriptId and a later one carries
        // only internalId.
        if (Strings.isNullOrEmpty(customFieldId)) {
            throw new RuntimeException("custom field id can not be empty");
        }
        customField = customFields.getNetSuiteSearchCustomFieldByScriptID(customFieldId);
        // An unknown id is only logged, and null is returned so that callers skip the field.
        if (customField == null) {
            String message = "Meta data may be outdated : No definition for custom field id: " + customFieldId;
            log.warning(message);
        }
        return customField;
    }

}
