/*
 * Builds LDAP location panels, rejecting a null location or type with a NullPointerException and
 * attaching the application's LDAP location cache when the cache service has one. Without a cache
 * the panel still works, but it offers no completion history and apply records nothing in a cache.
 */
package org.alrania.integration.client.ui.interchange.location.ldap;

import com.google.common.base.Preconditions;

import org.alrania.application.Application;
import org.alrania.integration.client.datalocation.cache.LdapLocationCache;
import org.alrania.integration.data.SourceTarget;
import org.alrania.integration.data.location.LdapLocation;

public final class LdapLocationPanelFactory
{
    public static LdapLocationPanel newPanel(final LdapLocation loc, final SourceTarget type)
    {
        Preconditions.checkNotNull(loc, "loc");
        Preconditions.checkNotNull(type, "type");

        final LdapLocationPanel panel = new LdapLocationPanel(loc, type);
        setCache(panel);
        return panel;
    }
    
    private static void setCache(final LdapLocationPanel panel)
    {
        final LdapLocationCache cache =
            Application.getCacheService().getCache(LdapLocationCache.class);

        if (cache != null)
            panel.setCache(cache);
    }
    
    private LdapLocationPanelFactory()
    {
        // prevent instantiation
    }
}
