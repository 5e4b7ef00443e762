/*
 * Builds an FtpLocationPanel after checking that both arguments are non-null, then attaches the
 * application's FtpLocationCache if the cache service returns one. If it returns none, the panel
 * works without history autocompletion and skips the cache update in apply.
 */
package org.alrania.integration.client.ui.interchange.location.ftp;

import com.google.common.base.Preconditions;

import org.alrania.application.Application;
import org.alrania.integration.client.datalocation.cache.FtpLocationCache;
import org.alrania.integration.data.SourceTarget;
import org.alrania.integration.data.location.FtpLocation;

public final class FtpLocationPanelFactory
{
    public static FtpLocationPanel newPanel( FtpLocation loc, SourceTarget type )
    {
        Preconditions.checkNotNull( loc, "loc" );
        Preconditions.checkNotNull( type, "type" );
        FtpLocationPanel panel = new FtpLocationPanel( loc, type );
        setCache( panel );
        return panel;
    }

    private static void setCache( FtpLocationPanel panel )
    {
        FtpLocationCache cache = Application.getCacheService().getCache( FtpLocationCache.class );
        if( cache != null )
            panel.setDataCache( cache );
    }

    private FtpLocationPanelFactory()
    {
    }
}
