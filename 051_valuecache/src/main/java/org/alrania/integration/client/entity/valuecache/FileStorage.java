package org.alrania.integration.client.entity.valuecache;

import com.google.common.base.Charsets;
import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.io.Files;

import java.io.File;
import java.io.IOException;
import java.util.Collections;

import org.apache.commons.lang.SystemUtils;
import org.alrania.application.errorlog.ErrorLog;
import org.alrania.io.Folder;

/**
 * A file-backed storage. Each value is stored on a line separated by new line.
 */
public final class FileStorage implements CacheStorage
{

	private final File file;

	/**
	 * Constructs with file where the values are stored.
	 *
	 * @param file the file, must not be {@code null}
	 */
	public FileStorage( File file )
	{
		this.file = Preconditions.checkNotNull( file, "file" );
	}

	@Override
	public void write( Iterable<String> values )
	{
		// The cache folder may not exist yet on the first save.
		Folder.parentOf( file ).createOnDisk();

		// Errors are not propagated, they are only logged
		try
		{
			// The whole file is rewritten with the current values, one per line. A value
			// containing a line break would read back as several values.
			Files.write( Joiner.on( SystemUtils.LINE_SEPARATOR ).join( values ), file, Charsets.UTF_8 );
		}
		catch ( IOException e )
		{
			ErrorLog.internal( getClass(), "Failed to write cached property values to disk.", e );
		}
	}

	@Override
	public Iterable<String> read()
	{
		// A missing file means an empty history, not an error.
		if ( file.exists() )
		{
			try
			{
				return Files.readLines( file, Charsets.UTF_8 );
			}
			catch ( IOException e )
			{
				ErrorLog.internal( getClass(), "Failed to read cached property values from disk.", e );
			}
		}
		// This is also reached after a failed read. The history then starts empty, and the next
		// write replaces the file.
		return Collections.emptyList();
	}

}
