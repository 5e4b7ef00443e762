/*
 * Builds default names for new entities from "New " plus the type's display name, e.g. "New
 * Script" for a type shown as "Script", passed with the parent to EntityUtils.getAvailableName.
 */
package org.alrania.integration.data.entity.factory;

import org.alrania.integration.data.entity.EntityUtils;
import org.alrania.integration.data.entity.IntegrationEntity;

/**
 * A set of common utility methods for entity factories.
 */
public final class EntityFactoryUtils {

  public static String getNewEntityName(final IntegrationEntity entity, final IntegrationEntity parent) {
    return EntityUtils.getAvailableName(entity, parent, "New " + entity.getEntityType().getDisplayName());
  }

  private EntityFactoryUtils() {}
}
