/*
 * Adds one line to the standard entity tooltip that gives the bulk load's action and its target
 * object name, separated by a space.
 */
package com.alrania.integration.client.ui.sfdc.bulkload;

import org.alrania.integration.data.entity.SalesforceBulkLoad;
import org.alrania.integration.uidelegate.entity.tooltip.IntegrationEntityToolTip;

public final class SalesforceBulkLoadToolTip extends IntegrationEntityToolTip {

    public SalesforceBulkLoadToolTip(SalesforceBulkLoad entity) {
        super(entity);
        addInfo(entity);
    }

    private void addInfo(SalesforceBulkLoad entity) {
        addEntry("Action:", entity.getAction() + " " + entity.getObjectName());
    }

}
