/*
 * Page for editing a Salesforce delete item, bound to the DELETE method. Its data panel is a
 * delete panel built from the page's window, edited object and link panel, and it gets the default
 * panel configuration before being returned.
 */
package com.alrania.integration.client.ui.sfdc.delete.page.v4;

import com.alrania.integration.client.ui.sfdc.page.v4.AbstractSalesforceItemPageV4;
import com.alrania.integration.data.entity.SalesforceDelete;

import org.alrania.integration.salesforce.SfdcMethod;

public final class SalesforceDeletePageV4
    extends AbstractSalesforceItemPageV4<SalesforceDelete>
{
    /**
     * Creates an instance of {@code SalesforceDeletePageV4} for the given delete
     * item.
     * 
     * @param item the delete item
     */
    public SalesforceDeletePageV4(final SalesforceDelete item)
    {
        super(item, SfdcMethod.DELETE);
    }


    @Override
    protected SalesforceDeletePanelV4 createDataPanel()
    {
        final SalesforceDeletePanelV4 panel = new SalesforceDeletePanelV4(
            getWindow(), getObject(), getLinks());
        doDefaultPanelConfiguration(panel);

        return panel;
    }
}
