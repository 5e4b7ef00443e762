package com.alrania.integration.client.sfdc.data;

/**
 * Class which contains the string constants used as mappings for this wizard.
 */
public final class MappingConstants {

  // General.
  /** An mapping item expressing a root element for input generation. */
  public static final String ROOT_GENERATOR_EXPR = "[root$]";
  /** An mapping item expressing the "transaction" root element for input generation. */
  public static final String TRANSACTION_ROOT_GENERATOR_EXPR = "[root$transaction.]";

  // Login.
  public static final String LOGIN_REQUEST_USER_FIELD =
    "root$transaction.body$login$username$";
  /**
   * Paths separate elements with "$", with "." after the transaction element, which
   * doesHeaderExist in AbstractMapper relies on.
   */
  public static final String LOGIN_REQUEST_PASSWORD_FIELD =
    "root$transaction.body$login$password$";
  public static final String LOGIN_RESPONSE_SESSION_ID_FIELD =
    "root$transaction.response$body$loginResponse$result$sessionId$";
  public static final String LOGIN_RESPONSE_SERVER_URL_FIELD =
    "root$transaction.response$body$loginResponse$result$serverUrl$";

  // Logout.
  public static final String LOGOUT_REQUEST_SESSION_ID_FIELD =
    "root$transaction.header$SessionHeader$sessionId$";
  
  // Constants used in most SFDC calls.
  public static final String REQUEST_PRECONDITION =
      "root$transaction./PRECONDITION/";
  /**
   * Same path as LOGOUT_REQUEST_SESSION_ID_FIELD.
   */
  public static final String REQUEST_SESSION_ID_FIELD =
      "root$transaction.header$SessionHeader$sessionId$";
  /**
   * AbstractMapper maps this only if the WSDL declares the MruHeader header for the method.
   */
  public static final String REQUEST_MRUHEADER_FIELD =
      "root$transaction.header$MruHeader$updateMru$";

  private MappingConstants() {

  }
}
