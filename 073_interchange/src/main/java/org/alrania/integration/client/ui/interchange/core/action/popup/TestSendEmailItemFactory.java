/*
 * Supplies one popup menu item for the given action, pairing it with the EmailMessage entity class
 * through the SingleItemPopupMenuFactory constructor.
 */
package org.alrania.integration.client.ui.interchange.core.action.popup;

import javax.swing.Action;

import org.alrania.application.ui.action.popup.SingleItemPopupMenuFactory;
import org.alrania.integration.data.entity.EmailMessage;

public final class TestSendEmailItemFactory
    extends SingleItemPopupMenuFactory
{
    public TestSendEmailItemFactory( final Action action )
    {
        super( action, EmailMessage.class );
    }

}
