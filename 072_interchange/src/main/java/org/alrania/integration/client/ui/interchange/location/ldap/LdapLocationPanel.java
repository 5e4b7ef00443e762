/*
 * Edits an LDAP location through five parts (server, login, port, base name and security level),
 * each owning its own input fields. The panel hands reset, apply and layout to the parts in array
 * order, and reset runs once at construction to load the location's values. Apply writes every
 * part into the displayed location, then records it in the cache if one has been set. setCache
 * attaches completion histories backed by that cache to the login, server and base name fields.
 */
package org.alrania.integration.client.ui.interchange.location.ldap;

import org.alrania.integration.client.datalocation.cache.LdapLocationCache;
import org.alrania.integration.client.ui.interchange.component.page.panel.IntegrationDataPanelException;
import org.alrania.integration.client.ui.interchange.location.DataLocationPanelLayout;
import org.alrania.integration.client.ui.interchange.location.panel.CacheBasedLoginNameHistory;
import org.alrania.integration.client.ui.interchange.location.panel.DataLocationPanel;
import org.alrania.integration.data.SourceTarget;
import org.alrania.integration.data.location.LdapLocation;

public class LdapLocationPanel extends DataLocationPanel
{
    /**
     * The order of this array sets both the layout order and the order in which values are applied
     * and reset.
     */
    private final LdapLocationPanelPart[] parts;
    
    private final ServerDefiner serverDefiner = new ServerDefiner(this, 20);
    private final LoginDefiner loginDefiner = new LoginDefiner(this);
    private final BaseNameDefiner baseNameDefiner = new BaseNameDefiner(this, 35);

    private LdapLocationCache cache;

    public LdapLocationPanel(final LdapLocation loc, final SourceTarget type)
    {
        super(loc, type);
        
        parts = new LdapLocationPanelPart[] {
                serverDefiner,
                loginDefiner,
                new PortDefiner(this),
                baseNameDefiner,
                new SecurityLevelDefiner(this)
        };
        
        // Field initialisers have run by now, so every part exists and can be filled from the
        // location.
        reset();
    }

    @Override
    public void display()
    {
        doLayout();
        super.display();
    }

    @Override
    public void setInitialFocus()
    {
        serverDefiner.requestFocus();
    }

    public void setCache(final LdapLocationCache cache)
    {
        // A null cache is rejected rather than ignored; the factory only calls this when the cache
        // service returns one.
        if (cache == null)
            throw new NullPointerException("cache cannot be null");

        this.cache = cache;

        loginDefiner.installAutoCompletionInLoginField(new CacheBasedLoginNameHistory(cache));
        serverDefiner.setHistory(new CacheBasedServerHistory(cache));
        baseNameDefiner.setHistory(new CacheBasedBaseNameHistory(cache));
    }

    @Override
    public LdapLocation getDisplayedObject()
    {
        return (LdapLocation)super.getDisplayedObject();
    }

    @Override
    public void apply() throws IntegrationDataPanelException
    {
        final LdapLocation loc = getDisplayedObject();
        
        for (final LdapLocationPanelPart part : parts)
            part.applyTo(loc);

        if (cache != null)
            cache.update(loc);
    }

    @Override
    public void reset()
    {
        final LdapLocation loc = getDisplayedObject();
        
        for (final LdapLocationPanelPart part : parts)
            part.reset(loc);
    }
    
    private void doLayout()
    {
        final DataLocationPanelLayout layout = new DataLocationPanelLayout();
        
        for (final LdapLocationPanelPart part : parts)
            part.addToLayout(layout);

        wrap(layout);
    }
}
