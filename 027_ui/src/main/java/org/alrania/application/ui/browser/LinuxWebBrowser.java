package org.alrania.application.ui.browser;

/**
 * Runs a shell command that tries three browsers in turn.
 */
class LinuxWebBrowser extends AbstractWebBrowser
{

	@Override
	protected String[] getExecArguments( final String url )
	{
		final String[] execArgs = {"sh", "-c", getBrowserArgument( url )};
		return execArgs;
	}

	/**
	 * Joined with ||, so each later browser runs only if the previous command fails.
	 */
	private static String getBrowserArgument( final String url )
	{
		final String quotedUrl = quote( url );
		final StringBuilder builder = new StringBuilder( "netscape " );
		builder.append( quotedUrl );
		builder.append( " || mozilla " ).append( quotedUrl );
		builder.append( " || opera " ).append( quotedUrl );
		return builder.toString();
	}

	// Wraps the value in single quotes so the shell treats it as one literal argument.
	private static String quote( final String value )
	{
		return "'" + String.valueOf( value ).replace( "'", "'\\''" ) + "'";
	}
}
