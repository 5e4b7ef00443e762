/*
 * Checked exception for a rejected template; the cause-only constructor wraps the cause with a
 * fixed message that points the user to documentation or support.
 */
package org.alrania.integration.data.structure.text;

public class InvalidTemplateException
extends Exception
{
	public InvalidTemplateException(String message) {
		super(message);
	}

	public InvalidTemplateException(final Throwable cause) {
		this("It seems the sample file is invalid. Please consult " +
				"the documentation, or contact Example Vendor Support.", cause);
	}

	public InvalidTemplateException(final String message, final Throwable cause) {
		super(message, cause);
	}
}
