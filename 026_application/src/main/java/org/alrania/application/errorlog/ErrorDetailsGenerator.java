/*
 * Turns a logged cause into the details text of an entry; DEFAULT returns null when there is no
 * cause, otherwise the cause's message, or a generic sentence when that message is null or empty.
 */
package org.alrania.application.errorlog;

public interface ErrorDetailsGenerator
{
    String getDetails(ErrorLevel level, Throwable cause);

    ErrorDetailsGenerator DEFAULT = new ErrorDetailsGenerator()
    {
        @Override
        public String getDetails(ErrorLevel level, Throwable cause)
        {
            if (cause == null)
            {
                return null;
            }

            String causeMessage = cause.getMessage();
            return (causeMessage == null || causeMessage.isEmpty())
                ? "An unexpected error occurred."
                : causeMessage;
        }
    };
}
