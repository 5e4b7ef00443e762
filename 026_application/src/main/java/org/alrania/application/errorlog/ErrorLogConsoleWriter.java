/*
 * Listener that prints each entry's full text report to standard error.
 */
package org.alrania.application.errorlog;

public class ErrorLogConsoleWriter implements ErrorLogListener
{
    @Override
    public void errorOccurred(ErrorLogEntry entry)
    {
        String report = entry.getReport();
        System.err.println(report);
    }
}
