/*
 * Checked failure raised by a command's executor; CommandModule.execute catches it, keeps it for
 * lastError and returns ERROR.
 */
package org.alrania.cli;

/**
 * Exception thrown by {@link CommandExecutor}
 *
 */
public final class CommandException extends Exception
{

	public CommandException(String message)
	{
		super(message);
	}
	
	public CommandException(Throwable t)
	{
		super(t);
	}
	
	public CommandException(String message, Throwable t)
	{
		super(message, t);
	}
}
