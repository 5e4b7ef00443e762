/*
 * Checks that a DatabaseLocation has a resolved driver. When it does not, it reports why: either
 * no driver name was given, or the named driver could not be found. The report goes to the
 * supplied ExceptionHandler as an Exception or, when there is no handler, to an error Alert. The
 * boolean result tells the caller whether to go on.
 */
package org.alrania.integration.client.database.ui.drivers;

import org.alrania.application.ui.Alert;
import org.alrania.integration.data.SourceTarget;
import org.alrania.integration.data.location.DatabaseLocation;
import org.alrania.lang.exception.ExceptionHandler;

public final class DriverSanityChecker {
    public static boolean isDriverValid(DatabaseLocation location, SourceTarget endpoint, ExceptionHandler<Throwable> errorHandler) {
    	boolean isValid = true;
        // Only the resolved driver decides validity; a location with a non-empty name but no
        // resolved driver still fails, with the "cannot find" message.
        if (location.getDriver() == null) {
            String driverName = location.getDriverName();
            if (driverName == null || driverName.length() == 0) {
                onNoDriverSpecified(endpoint, errorHandler);
            } else {
                onNoDriverInformationFound(endpoint, errorHandler);
            }
            isValid = false;
        }
        return isValid;
    }

    public static boolean isDriverValid(DatabaseLocation location, SourceTarget endpoint) {
       // Passing null routes any failure to an Alert dialog instead of a handler.
       return isDriverValid(location, endpoint, null);
    }

    private static void onNoDriverSpecified(SourceTarget endpoint, ExceptionHandler<Throwable> errorHandler) {
        String title = "Missing driver information";
        StringBuilder b = new StringBuilder("No driver has been specified for the selected ");
        // Any endpoint other than SourceTarget.Source, null included, is described as "target".
        b.append(endpoint == SourceTarget.Source ? "source." : "target.");
        handleError(title, b.toString(), errorHandler);
    }

    private static void onNoDriverInformationFound(SourceTarget endpoint, ExceptionHandler<Throwable> errorHandler) {
        String title = "Missing driver information";
        StringBuilder b = new StringBuilder("Cannot find the driver information for the selected ");
        b.append(endpoint == SourceTarget.Source ? "source" : "target").append(". ");
        b.append("Please make sure that the specified driver comes from the correct server.");
        handleError(title, b.toString(), errorHandler);
    }

    private static void handleError(String title, String message, ExceptionHandler<Throwable> errorHandler) {
        if (errorHandler != null) {
            // The handler gets one combined text, for example "Missing driver information: No
            // driver has been specified for the selected source."
            errorHandler.caught(new Exception(title + ": " + message));
        } else {
            Alert.error(message, title);
        }
    }

    private DriverSanityChecker() {
        // utility
    }
}
