/*
 * Checked exception for Salesforce calls. The error code is kept as a raw string, so a code
 * unknown to ErrorCode is still stored and shown in the message.
 */
package org.alrania.integration.salesforce;

public class SalesforceException extends Exception
{
    private final String errorCode;

    public SalesforceException(String message)
    {
        super(message);
        errorCode = null;
    }

    public SalesforceException(String message, String errorCode)
    {
        super(message);
        this.errorCode = errorCode;
    }

    public SalesforceException(String message, ErrorCode errorCode)
    {
        super(message);
        this.errorCode = errorCode != null ? errorCode.name() : null;
    }

    public SalesforceException(Throwable cause)
    {
        super(cause);
        errorCode = null;
    }

    public SalesforceException(String message, Throwable cause)
    {
        super(message, cause);
        errorCode = null;
    }

    public SalesforceException(String message, Throwable cause, String errorCode)
    {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public ErrorCode getErrorCode()
    {
        if (errorCode != null)
        {
            try
            {
                // valueOf throws for names outside ErrorCode; that case, like a missing code,
                // falls back to OTHER. For example, code "FOO" gives OTHER, while
                // getErrorCodeString still returns "FOO".
                return ErrorCode.valueOf(errorCode);
            }
            catch (Exception ex)
            {
            }
        }
        return ErrorCode.OTHER;
    }

    public String getErrorCodeString()
    {
        return errorCode;
    }

    public String getMessage()
    {
        String msg = super.getMessage();
        if (msg == null)
        {
            msg = "";
        }

        // Appends the code in brackets once. Message "Bad login" with code INVALID_SESSION_ID
        // becomes "Bad login [INVALID_SESSION_ID]", and a message already ending with that suffix
        // is left unchanged. A null message becomes just the suffix, or "" if there is no code.
        if (errorCode != null)
        {
            String msgSuffix = " [" + errorCode + "]";
            if (!msg.endsWith(msgSuffix))
            {
                msg += msgSuffix;
            }
        }

        return msg;
    }

    public boolean isInvalidSessionId()
    {
        return getErrorCode() == ErrorCode.INVALID_SESSION_ID;
    }
}
