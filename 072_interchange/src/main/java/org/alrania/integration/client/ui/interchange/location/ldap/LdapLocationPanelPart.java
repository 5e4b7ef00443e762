package org.alrania.integration.client.ui.interchange.location.ldap;

import org.alrania.integration.client.ui.interchange.location.panel.DataLocationPanelPart;
import org.alrania.integration.data.location.LdapLocation;
import org.alrania.ui.layout.LayoutContainer;

/**
 * One section of the LDAP location panel. Besides the shared part contract, it can add its widgets
 * to a plain layout container.
 */
interface LdapLocationPanelPart extends DataLocationPanelPart<LdapLocation>
{
    /**
     * Layout any GUI elements managed by this part.
     *
     * @param container the layout container to receive the GUI elements managed by this part.
     */
    void layout(LayoutContainer container);
}
