package org.alrania.application.ui.cli;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.apache.commons.lang.StringUtils;
import org.alrania.application.ui.window.editor.Editor;
import org.alrania.application.ui.window.editor.EditorService;
import org.alrania.cli.CommandException;
import org.alrania.cli.CommandExecutor;

/**
 * A command executor that switches to a specified text editor.
 */
public final class SwitchToEditorExecutor implements CommandExecutor
{
	private final EditorService editors;

	/**
	 * Returns a command executor that switches to a specified text editor using
	 * the specified collection of open text editors.
	 * 
	 * @param editors
	 *            The collection of open text editors
	 */
	public SwitchToEditorExecutor( final EditorService editors )
	{
		this.editors = editors;
	}

	/**
	 * Joins all arguments with spaces, so "my file" matches a title containing a space.
	 */
	public void execute( final String[] args ) throws CommandException
	{
		final String title = getTitle( args );

		final Editor editor = getEditorToSwitchTo( title );
		// No match opens nothing.
		if ( editor != null )
		{
			editors.openEditor( editor );
		}
	}

	private String getTitle( final String[] args )
	{
		return StringUtils.join( args, " " );
	}

	/**
	 * Looser matches are tried only after stricter passes fail, in this order: exact, prefix,
	 * substring, regex, all ignoring case.
	 */
	private Editor getEditorToSwitchTo( final String title )
	{
		final Editor[] openEditors = editors.getOpenEditors();

		for ( final Editor editor : openEditors )
		{
			if ( title.equalsIgnoreCase( editor.getTitle() ) )
			{
				return editor;
			}
		}

		// With "ma", "Main" wins by prefix even if "Schema" comes first in the list.
		final String titleLowerCase = title.toLowerCase();

		for ( final Editor editor : openEditors )
		{
			if ( editor.getTitle().toLowerCase().startsWith( titleLowerCase ) )
			{
				return editor;
			}
		}

		for ( final Editor editor : openEditors )
		{
			if ( editor.getTitle().toLowerCase().contains( titleLowerCase ) )
			{
				return editor;
			}
		}

		// The lowercased title is compiled as a pattern; the first editor with a match anywhere in
		// its title wins.
		try
		{
			final Pattern p = Pattern.compile( titleLowerCase );

			for ( final Editor editor : openEditors )
			{
				final Matcher matcher = p.matcher( editor.getTitle().toLowerCase() );
				if ( matcher.find() )
				{
					return editor;
				}
			}
		}
		catch ( final PatternSyntaxException e )
		{
			// the title is not a valid regular expression
		}

		return null;
	}
}
