/*
 * Checked exception signalling that an application directory could not be created or used at its
 * path.
 */
package org.alrania.application.appdir;

public class AppDirInitializationException extends Exception {
    public AppDirInitializationException(String message) {
        super(message);
    }
    
    public AppDirInitializationException(String message, Throwable cause) {
        super(message, cause);
    }
}
