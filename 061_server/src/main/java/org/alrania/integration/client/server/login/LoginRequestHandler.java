/*
 * Decides on a login request given a callback result.
 */
package org.alrania.integration.client.server.login;

import org.alrania.system.callback.CallbackResult;

public interface LoginRequestHandler {

  LoginRequest loginRequested(CallbackResult callbackResult);
}
