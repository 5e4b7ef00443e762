/*
 * Writes a custom field's identifier into an attribute map, with the attribute name, scriptId or
 * internalId, chosen by a flag fixed at construction. The value always comes from getScriptID
 * whichever name is used, and any existing entry under that name is replaced.
 */
package org.alrania.integration.client.ui.connector.netsuite.search.record.value;

import java.util.Map;

import org.alrania.integration.client.ui.connector.netsuite.search.record.NetSuiteSearchCustomField;

public class NetSuiteSearchCustomFieldId
{
    private final boolean usingScriptId;
    ////////////////////////////////////////////////////////////////////////////////////////////////////
    public NetSuiteSearchCustomFieldId (boolean usingScriptId) {
        this.usingScriptId = usingScriptId;
    }

    public void put (Map<String, String> attributes, NetSuiteSearchCustomField customField)
    {
        String uid = usingScriptId ? "scriptId" : "internalId";
        String value = customField.getScriptID();
        attributes.put(uid, value);
    }
}
