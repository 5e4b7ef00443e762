/*
 * Checked exception for entity factories that cannot create an entity; each constructor passes its
 * message and cause straight to Exception.
 */
package org.alrania.integration.data.entity.factory;

public class IntegrationEntityFactoryException extends Exception {

  public IntegrationEntityFactoryException() {
    super();
  }

  public IntegrationEntityFactoryException(final String message) {
    super(message);
  }

  public IntegrationEntityFactoryException(final String message, final Throwable cause) {
    super(message, cause);
  }

  public IntegrationEntityFactoryException(final Throwable cause) {
    super(cause);
  }
}
