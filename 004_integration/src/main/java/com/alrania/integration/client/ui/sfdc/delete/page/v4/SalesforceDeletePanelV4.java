package com.alrania.integration.client.ui.sfdc.delete.page.v4;

import com.alrania.integration.client.ui.sfdc.page.ImplementingObjectsLinkPanel;
import com.alrania.integration.client.ui.sfdc.page.v4.AbstractSalesforceItemPanelV4;
import com.alrania.integration.data.entity.SalesforceDelete;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.ui.interchange.component.page.panel.IntegrationDataPanelException;
import org.alrania.lang.exception.NotImplementedYetException;
import org.alrania.ui.layout.OneColumnPanel;

/**
 * Data panel for a delete item. Its layout holds only the credentials editor and the links.
 */
public final class SalesforceDeletePanelV4
    extends AbstractSalesforceItemPanelV4<SalesforceDelete>
{
    /**
     * Creates an instance of {@code SalesforceDeletePanelV4} for the given
     * arguments.
     * 
     * @param window the application window (UI)
     * @param item the item being displayed and edited by this panel
     * @param links the link panel
     */
    public SalesforceDeletePanelV4(final ApplicationWindow window,
        final SalesforceDelete item, final ImplementingObjectsLinkPanel links)
    {
        super(window, item, links);
    }


    @Override
    public void display()
    {
        // The layout is built after the superclass has displayed the panel, and again on every
        // call to display.
        super.display();
        doLayout();
    }


    private void doLayout()
    {
        // The credentials editor and links go into a single column, which is then added to the
        // default layout through nonOpaque().invisible().
        final OneColumnPanel panel = startDefaultLayout();
        layoutCredentialsEditorAndLinks(panel);
        getDefaultLayout().add(panel.nonOpaque().invisible(), true);
    }


    protected void applyOtherPropertiesThanTheName()
        throws IntegrationDataPanelException
    {
        throw new NotImplementedYetException();
    }
}
