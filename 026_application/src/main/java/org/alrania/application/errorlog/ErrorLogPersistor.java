/*
 * Storage hook that ErrorLog calls under a lock for each entry it keeps.
 */
package org.alrania.application.errorlog;

public interface ErrorLogPersistor
{
    void persist(ErrorLogEntry entry);
}
