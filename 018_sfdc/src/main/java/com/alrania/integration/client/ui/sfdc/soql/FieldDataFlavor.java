/*
 * Declares a data flavor by a MIME type whose class parameter names DraggedFields, with
 * "Salesforce fields" as its human-readable name.
 */
package com.alrania.integration.client.ui.sfdc.soql;

import com.alrania.integration.client.ui.sfdc.soql.v4.DraggedFields;

import java.awt.datatransfer.DataFlavor;

/**
 * The flavor of dragged Salesforce fields, carried as {@link DraggedFields}. Every instance equals
 * every other.
 */
public final class FieldDataFlavor extends DataFlavor {

    public FieldDataFlavor() {
        super("application/x-sfdc-fields; class=" + DraggedFields.class.getName(), "Salesforce fields");
    }
}
