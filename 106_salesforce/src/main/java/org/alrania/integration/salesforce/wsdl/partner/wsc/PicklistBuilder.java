/*
 * Copies a described field's picklist entries into the integration's own Picklist type, keeping
 * only label and value and preserving their order.
 */
package org.alrania.integration.salesforce.wsdl.partner.wsc;

import com.google.common.collect.Lists;
import com.sforce.soap.partner.Field;
import com.sforce.soap.partner.PicklistEntry;

import java.util.List;

import org.alrania.integration.salesforce.wsdl.Picklist;

final class PicklistBuilder {

    public static Picklist fromField(Field fromField) {
        PicklistEntry[] fromEntries = fromField.getPicklistValues();
        // An empty entry array maps to the shared Picklist.EMPTY rather than to a new instance.
        if (fromEntries.length == 0)
            return Picklist.EMPTY;
        List<org.alrania.integration.salesforce.wsdl.PicklistEntry> entries = Lists.newArrayList();
        for (PicklistEntry e : fromEntries)
            entries.add(new org.alrania.integration.salesforce.wsdl.PicklistEntry(e.getLabel(), e.getValue()));
        return new Picklist(entries);
    }
}
