package org.alrania.integration.data.entity;

/**
 * Marker interface for built-in integration entities.
 *
 */
public interface BuiltInIntegrationEntity {
}
