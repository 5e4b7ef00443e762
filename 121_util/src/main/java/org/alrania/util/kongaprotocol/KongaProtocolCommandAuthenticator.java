/*
 * Called by the listener once per request; returning false runs no command.
 */
package org.alrania.util.kongaprotocol;

/**
 * Decides whether the user named in a {@link KongaRequest} may run its commands.
 */
public interface KongaProtocolCommandAuthenticator {

    boolean isValidUser(String username, String password);
}
