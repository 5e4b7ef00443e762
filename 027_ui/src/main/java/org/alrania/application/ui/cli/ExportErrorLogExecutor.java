/*
 * Exports the error log to the clipboard or to a file, depending on the first argument; any other
 * destination is ignored. For a file, a second argument is used as the path; otherwise a save
 * dialog asks for one, and a cancelled dialog exports nothing.
 */
package org.alrania.application.ui.cli;

import java.io.File;
import java.io.IOException;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.cli.CommandException;
import org.alrania.cli.CommandExecutor;
import org.alrania.ui.util.file.DefaultFileChooser;
import org.alrania.ui.util.file.FileChooser;
import org.alrania.ui.widget.DefaultFileChooserFactory;

final class ExportErrorLogExecutor implements CommandExecutor
{

	/**
	 * Created on first use and kept, so later exports reuse the same chooser.
	 */
	private FileChooser fileChooser;

	public void execute( final String[] args ) throws CommandException
	{
		// At least one argument is required; an empty array throws ArrayIndexOutOfBoundsException
		// here.
		final String destination = args[0];

		if ( "clipboard".equals( destination ) )
		{
			ErrorLog.exportToClipboard();
		}
		else if ( "file".equals( destination ) )
		{
			exportToFile( args );
		}
	}

	private void exportToFile( final String[] args )
	{
		String path = null;

		// Exactly two arguments means a path was given; one argument, or three or more, falls back
		// to the dialog.
		if ( args.length == 2 )
		{
			path = args[1];
		}
		else
		{
			path = askUserForPath();
		}

		if ( path != null )
		{
			try
			{
				ErrorLog.exportToFile( new File( path ) );
			}
			catch ( final IOException e )
			{
				// A write failure is logged with its message and is not passed on to the command
				// layer.
				ErrorLog.attention(getClass(), "Could not save the error log to file: " + e.getMessage(), e);
			}
		}
	}

	private String askUserForPath()
	{
		if ( fileChooser == null )
		{
			fileChooser = new DefaultFileChooser( new DefaultFileChooserFactory() );
			// The default file name is set only when the chooser is created, and it sits in the
			// chooser's current directory.
			fileChooser.setSelectedFile( new File( fileChooser.getCurrentDirectory(),
				"alrania-client-errors.log" ) );
		}

		final File fileToSave = fileChooser.getFileToSave( null, null,
			"Write all logged errors to file" );
		if ( fileToSave != null )
		{
			return fileToSave.getAbsolutePath();
		}

		return null;
	}
}
