/*
 * Defines a drag-and-drop data flavor for Salesforce objects whose MIME type names
 * java.lang.Object as its representation class.
 */
package com.alrania.integration.client.ui.sfdc.soql;

import java.awt.datatransfer.DataFlavor;

/**
 * The flavor of a dragged Salesforce object: an SObjectSchema, or an SObject of a pre-version-5
 * query. Every instance equals every other.
 */
public final class SObjectDataFlavor extends DataFlavor {

    public SObjectDataFlavor() {
        super("application/x-sfdc-sobject; class=java.lang.Object", "Salesforce object");
    }
}
