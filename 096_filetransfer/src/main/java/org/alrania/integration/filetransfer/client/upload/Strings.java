/*
 * Looks up localized text by key in the file-transfer string resources, and format fills that
 * text's numbered placeholders with the given arguments.
 */
package org.alrania.integration.filetransfer.client.upload;

import java.text.MessageFormat;

import org.alrania.integration.filetransfer.client.resources.FileTransferResources;

final class Strings
{
    static String get( final String key )
    {
        return FileTransferResources.STRINGS.getString( key );
    }

    static String format( final String key, final Object... args )
    {
        // The arguments replace {0}, {1} and so on, in order.
        return MessageFormat.format( get( key ), args );
    }

    private Strings()
    {
    }
}
