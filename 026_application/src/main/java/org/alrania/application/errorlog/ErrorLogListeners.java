/*
 * Keeps global listeners, which receive every entry, and one list per ErrorLevel, whose listeners
 * receive entries at that level or higher. Copy-on-write lists let listeners be added or removed
 * from any thread, even during a notification, without disturbing the loop in progress. Each
 * listener call runs in its own catch, so one throwing listener does not stop the rest.
 */
package org.alrania.application.errorlog;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

class ErrorLogListeners
{
    private final List<ErrorLogListener> globalListeners;
    private final EnumMap<ErrorLevel, List<ErrorLogListener>> levelListeners;

    ErrorLogListeners()
    {
        globalListeners = new CopyOnWriteArrayList<ErrorLogListener>();

        // Every level gets a list up front, so get(level) in add, remove and notifyListeners never
        // returns null.
        levelListeners = new EnumMap<ErrorLevel, List<ErrorLogListener>>(ErrorLevel.class);
        for (ErrorLevel level : ErrorLevel.values())
        {
            levelListeners.put(level, new CopyOnWriteArrayList<ErrorLogListener>());
        }
    }

    void add(ErrorLogListener lst)
    {
        if (lst == null)
        {
            throw new NullPointerException("lst");
        }

        globalListeners.add(lst);
    }

    /**
     * Removing a listener that was never added changes nothing.
     */
    void remove(ErrorLogListener lst)
    {
        globalListeners.remove(lst);
    }

    void add(ErrorLevel level, ErrorLogListener lst)
    {
        if (level == null)
        {
            throw new NullPointerException("level");
        }
        if (lst == null)
        {
            throw new NullPointerException("lst");
        }

        levelListeners.get(level).add(lst);
    }

    void remove(ErrorLevel level, ErrorLogListener lst)
    {
        if (level == null)
        {
            throw new NullPointerException("level");
        }

        levelListeners.get(level).remove(lst);
    }

    void notifyListeners(ErrorLogEntry entry)
    {
        // A listener registered both globally and for a level is called once for each
        // registration.
        notifyListeners(entry, globalListeners);

        ErrorLevel entryLevel = entry.level();
        // EnumMap iterates in declaration order from INTERNAL to FATAL; e.g. an ATTENTION entry
        // reaches the INTERNAL, LOG and ATTENTION lists but not FATAL, after the global listeners.
        for (Map.Entry<ErrorLevel, List<ErrorLogListener>> entryForLevel : levelListeners.entrySet())
        {
            ErrorLevel levelForRegisteredListener = entryForLevel.getKey();
            if (entryLevel.compareTo(levelForRegisteredListener) >= 0)
            {
                notifyListeners(entry, entryForLevel.getValue());
            }
        }
    }

    private static void notifyListeners(ErrorLogEntry entry, List<ErrorLogListener> listeners)
    {
        for (ErrorLogListener listener : listeners)
        {
            notifyListener(entry, listener);
        }
    }

    private static void notifyListener(ErrorLogEntry entry, ErrorLogListener listener)
    {
        try
        {
            listener.errorOccurred(entry);
        }
        catch (Exception exceptionDuringNotification)
        {
            // A badly implemented listener should not cause a crash.
            exceptionDuringNotification.printStackTrace();
        }
    }
}
