/*
 * Immutable pairing of an entity id with a warning text. Equality holds against any EntityWarning
 * with equal id and equal text, and a null warning is stored as "" so equals and hashCode never
 * call a method on a null text.
 */
package org.alrania.integration.server.implementation.webservice.interchange.deploy.impl;

import org.alrania.integration.client.deploy.serverapi.EntityWarning;
import org.alrania.integration.data.entity.IntegrationEntityId;

final class EntityWarningImpl implements EntityWarning {

  private final IntegrationEntityId id;
  private final String warning;

  public EntityWarningImpl(IntegrationEntityId id, String warning) {
    this.id = id;
    this.warning = warning == null ? "" : warning;
  }

  @Override
  public IntegrationEntityId getIntegrationEntityId() {
    return id;
  }

  @Override
  public String getWarning() {
    return warning;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }

    if (o instanceof EntityWarning) {
      return equals((EntityWarning) o);
    }

    return false;
  }

  private boolean equals(EntityWarning other) {
    // Needs a non-null id, since id.equals is called directly.
    return id.equals(other.getIntegrationEntityId()) && warning.equals(other.getWarning());
  }

  @Override
  public int hashCode() {
    // Combines both fields as 31 * (31 * 17 + id hash) + warning hash, matching the two fields
    // equals compares.
    int seed = 17;
    int result = 31 * seed + id.hashCode();
    return 31 * result + warning.hashCode();
  }
}
