/*
 * Names of the global script variables used for login: the login script assigns the three
 * credential variables, and the mapper maps the session ID variable into request headers.
 */
package com.alrania.integration.client.sfdc.data;

public final class LoginConstants {

  public static final String USERNAME_VARIABLE = "salesforce.username";
  public static final String PASSWORD_VARIABLE = "salesforce.password";
  public static final String SECURITY_TOKEN_VARIABLE =
    "salesforce.securitytoken";
  public static final String SESSION_ID_VARIABLE = "salesforce.sessionID";
  public static final String SERVER_URL_VARIABLE = "salesforce.serverURL";

  private LoginConstants() {

  }

}
