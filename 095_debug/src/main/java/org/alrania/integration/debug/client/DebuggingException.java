/*
 * Checked exception for debugging failures, such as the REJECT strategy refusing a second test
 * while one runs.
 */
package org.alrania.integration.debug.client;

@SuppressWarnings("serial")
public final class DebuggingException extends Exception
{
	public DebuggingException(String message)
	{
		super(message);
	}

	public DebuggingException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
