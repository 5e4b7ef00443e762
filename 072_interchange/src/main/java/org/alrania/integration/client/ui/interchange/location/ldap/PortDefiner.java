/*
 * Wraps a shared port editor as an LDAP panel part, registering it with the owning input panel as
 * a change source and copying the port between the editor and the location on apply and reset.
 */
package org.alrania.integration.client.ui.interchange.location.ldap;

import java.awt.Component;

import org.alrania.application.ui.widget.DefaultPortDefiner;
import org.alrania.integration.client.ui.interchange.location.DataLocationPanelLayout;
import org.alrania.integration.data.location.LdapLocation;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.layout.LayoutContainer;

class PortDefiner implements LdapLocationPanelPart
{
    private final DefaultPortDefiner impl = new DefaultPortDefiner();
    
    public PortDefiner(final InputPanel panel)
    {
        impl.registerAsChangeSource(panel);
    }

    @Override
    public void layout(final LayoutContainer container)
    {
        // The editor places its components through a UiCanvas, so this adapter forwards each
        // component it is given into the container.
        impl.decorate(new UiCanvas() {
            @Override
            public void display(final Component component)
            {
                container.add(component);
            }
        });
    }

    @Override
    public void addToLayout(final DataLocationPanelLayout layout)
    {
        layout.addInMiddle(impl);
    }

    @Override
    public void applyTo(final LdapLocation loc)
    {
        loc.setPort(impl.getPort());
    }

    @Override
    public void dispose()
    {
        impl.dispose();
    }

    @Override
    public void reset(final LdapLocation loc)
    {
        impl.setPort(loc.getPort());
    }
}
