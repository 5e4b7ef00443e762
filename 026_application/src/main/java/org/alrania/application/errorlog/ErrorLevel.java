package org.alrania.application.errorlog;

/**
 * Represents the level of importance of an error. Listeners registered for a level
 * also receive errors of all higher levels.
 */
public enum ErrorLevel
{
    /**
     * Information useful for support and developer use only.
     */
    INTERNAL,

    /**
     * Recoverable error or other information that the user does not need to respond to.
     */
    LOG,

    /**
     * An error that the user should ideally acknowledge. Out of memory errors are raised
     * to at least this level.
     */
    ATTENTION,

    /**
     * An error that prevents further use of the application.
     */
    FATAL;
}
