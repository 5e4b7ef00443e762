/*
 * Callback that ErrorLog calls with each entry it delivers.
 */
package org.alrania.application.errorlog;

public interface ErrorLogListener
{
    void errorOccurred(ErrorLogEntry entry);
}
