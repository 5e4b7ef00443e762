/*
 * Keeps a temporary cache of a server's file folders for each server GUID, held by TempCache as an
 * array under a name built from the GUID. store replaces the whole entry, and restore reads it
 * back as a list. update merges newly uploaded files into an entry, but only when that entry holds
 * exactly one folder.
 */
package org.alrania.integration.filetransfer.client.upload.xsd;

import com.google.common.collect.Maps;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.alrania.application.appdir.TempCache;
import org.alrania.integration.common.server.ServerGuid;
import org.alrania.integration.filetransfer.client.ServerFile;
import org.alrania.integration.filetransfer.client.ServerFileFolder;

public final class XsdCache
{
    private static final TempCache<ServerGuid, ServerFileFolder[]> impl =
        new TempCache<ServerGuid, ServerFileFolder[]>( ServerFileFolder[].class )
        {
            @Override
            protected String getFileName( ServerGuid guid )
            {
                // Each GUID gets its own entry name, so the caches of different servers stay
                // apart.
                return "xsdcache_" + guid;
            }
        };

    public static void store( final ServerGuid guid, final Collection<ServerFileFolder> folders )
    {
        impl.store( guid, folders.toArray( new ServerFileFolder[folders.size()] ) );
    }

    public static List<ServerFileFolder> restore( final ServerGuid guid )
    {
        final ServerFileFolder[] folders = impl.restore( guid );
        // A missing entry gives an empty list rather than null, so callers can loop over the
        // result without a check.
        if ( folders == null )
            return Collections.emptyList();

        return Arrays.asList( folders );
    }

    public static void update( final ServerGuid guid, final ServerFile[] files )
    {
        // Locking on impl keeps one update's read, merge and store from interleaving with another
        // update.
        synchronized ( impl )
        {
            final ServerFileFolder[] folders = impl.restore( guid );
            // Only a cache holding a single folder is updated.
            if ( folders != null && folders.length == 1 )
            {
                final ServerFileFolder folder = updateFolderWithNewFiles( folders[ 0 ], files );
                impl.store( guid, new ServerFileFolder[]{ folder } );
            }
        }
    }

    private static ServerFileFolder updateFolderWithNewFiles( final ServerFileFolder folder, final ServerFile[] files )
    {
        final Map<String, ServerFile> filesByPath = Maps.newHashMap();
        for ( final ServerFile file : folder.allFiles() )
            filesByPath.put( file.getFilePath(), file );

        // New files go in after the cached ones, so a new file replaces a cached file with the
        // same path; for example, cached a and b plus new b and c give three files, including the
        // new b.
        for ( final ServerFile file : files )
            filesByPath.put( file.getFilePath(), file );

        // The order of the merged files follows the hash map, not the cached folder.
        return new ServerFileFolder( folder.getName(), null, filesByPath.values() );
    }
}
