/*
 * Unchecked exception with an optional message; methods need not declare it.
 */
package org.alrania.ui;

public class UiThreadViolationException extends RuntimeException
{
    public UiThreadViolationException() {}
    public UiThreadViolationException(String message)
    {
        super(message);
    }
}
