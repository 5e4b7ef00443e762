/*
 * Unchecked error for a malformed command syntax, thrown while the command's parser is built, so
 * callers need not catch it.
 */
package org.alrania.cli;

/**
 * Thrown if command is invalid
 *
 */
public final class InvalidSyntaxException extends RuntimeException
{
	public InvalidSyntaxException()
	{
	}

	public InvalidSyntaxException(String message, Throwable cause)
	{
		super(message, cause);
	}

	public InvalidSyntaxException(String message)
	{
		super(message);
	}

	public InvalidSyntaxException(Throwable cause)
	{
		super(cause);
	}
}
