/*
 * Exception whose message carries the action id that has no registered handler and tells the user
 * to contact support, using the company name from the application configuration.
 */
package org.alrania.application.ui.action.delegator;

import org.alrania.application.config.ApplicationConfiguration;

@SuppressWarnings("serial")
public class NoRegisteredDelegateException extends Exception {

    public NoRegisteredDelegateException(String actionID) {
        super("A configuration error has occurred: no action handler has " +
                "been registered for the action with ID = [" + actionID + "]. " +
                "Please contact " + ApplicationConfiguration.getCompanyName() + " Support.");
    }
}
