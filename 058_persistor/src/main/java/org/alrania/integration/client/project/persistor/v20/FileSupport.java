/*
 * Maps project entities to XML data files, with one subdirectory per entity type under a data root
 * and each file named after the entity ID plus ".xml". The saver and the loader build paths
 * through the same getFile methods, so a file written for an entity is found again on load. The
 * loader uses the filter to list data files in a type directory and delete those no longer
 * referenced. getDirectory creates the type directory on demand, so the paths it returns normally
 * have an existing parent.
 */
package org.alrania.integration.client.project.persistor.v20;

import java.io.File;
import java.io.FileFilter;

import org.alrania.integration.data.entity.EntityDescriptor;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.IntegrationEntityId;

final class FileSupport
{
    /**
     * Accepts only regular files whose lower-cased name ends in ".xml" and whose remaining stem
     * holds only digits, the letters a to f and hyphens. For example, "3F2A-01.XML" passes, while
     * "structure.xml" fails on the 's'. Directories are never accepted.
     */
    public static final FileFilter DATA_FILE_FILTER = new FileFilter()
    {
        public boolean accept( final File file )
        {
            if ( file.isFile() )
            {
                final String filename = file.getName().toLowerCase();
                return filename.endsWith( ".xml" ) && areAllCharactersValid( filename.substring( 0, filename.length() - 4 ) );
            }

            return false;
        }

        private boolean areAllCharactersValid( final String s )
        {
            for ( final char c : s.toCharArray() )
            {
                if ( !isValid( c ) )
                {
                    return false;
                }
            }

            return true;
        }

        private boolean isValid( final char c )
        {
            return Character.isDigit( c ) ||
                ( c >= 'a' && c <= 'f' ) ||
                c == '-';
        }
    };

    public static File getFile( final File root, final IntegrationEntity entity )
    {
        final File dir = getDirectory( root, entity );
        return new File( dir, getFilename( entity.getID() ) );
    }

    public static File getFile( final File root, final EntityDescriptor entity )
    {
        final File dir = getDirectory( root, entity.getEntityType() );
        return new File( dir, getFilename( entity.getID() ) );
    }

    private static File getDirectory( final File root, final IntegrationEntity entity )
    {
        return getDirectory( root, entity.getEntityType() );
    }

    /**
     * The type's toString is used as the directory name. The result of mkdirs is ignored, so the
     * same path is returned even if creating the directory failed.
     */
    public static File getDirectory( final File root, final EntityType type )
    {
        final String name = type.toString();
        final File dir = new File( root, name );
        if ( !dir.exists() )
        {
            //noinspection ResultOfMethodCallIgnored
            dir.mkdirs();
        }
        return dir;
    }

    private static String getFilename( final IntegrationEntityId entityId )
    {
        return entityId + ".xml";
    }

    private FileSupport()
    {
    }
}
