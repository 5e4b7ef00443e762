/*
 * Adapts the shared login part to LDAP locations, mapping its login and optional password onto the
 * location's user and password and laying its two components out in one row.
 */
package org.alrania.integration.client.ui.interchange.location.ldap;

import com.google.common.base.Optional;

import javax.swing.JComponent;

import org.alrania.integration.client.ui.interchange.location.panel.DataLocationPanelLoginPart;
import org.alrania.integration.data.Password;
import org.alrania.integration.data.location.LdapLocation;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.layout.LayoutContainer;
import org.alrania.ui.layout.OneRowPanel;

class LoginDefiner extends DataLocationPanelLoginPart<LdapLocation>
implements LdapLocationPanelPart
{
    public LoginDefiner(final InputPanel panel)
    {
        super(panel);
    }

    @Override
    public void layout(final LayoutContainer container)
    {
        // Expects at least two components: the first is stretched with a right inset of 5, and the
        // second keeps its natural size with no inset.
        final JComponent[] components = getLayoutComponents();
        
        final OneRowPanel panel = new OneRowPanel();
        panel.setAnchor(OneRowPanel.SOUTHWEST);
        panel.withInsets(0, 0, 0, 5);
        panel.setFillOut();
        panel.add(components[0]);
        panel.setFillNone();
        panel.withInsets(0, 0, 0, 0);
        panel.add(components[1]);

        container.add(panel);
    }

    @Override
    protected void applyValues(final LdapLocation loc, final String login, final Optional<Password> p)
    {
        loc.setUser(login);
        loc.setPassword(p);
    }

    @Override
    protected String getCurrentLogin(final LdapLocation loc)
    {
        return loc.getLogin();
    }

    @Override
    protected Optional<Password> getCurrentPassword(final LdapLocation loc)
    {
        return loc.getPassword();
    }
}
