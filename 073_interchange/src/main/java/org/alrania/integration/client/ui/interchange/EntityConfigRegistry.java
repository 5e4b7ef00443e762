/*
 * Holds one EntityConfig per entity type, filled from a constructor map and optionally from
 * application beans, and answers lookups by type with a fallback.
 */
package org.alrania.integration.client.ui.interchange;

import com.google.common.collect.ImmutableSet;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.alrania.application.Application;
import org.alrania.integration.client.ui.interchange.entity.EntityConfig;
import org.alrania.integration.client.ui.interchange.entity.EntityConfigLookup;
import org.alrania.integration.data.entity.EntityType;

public final class EntityConfigRegistry implements EntityConfigLookup {

	private final Map<EntityType, EntityConfig> entityConfigs
			= Collections.synchronizedMap(new HashMap<EntityType, EntityConfig>());

	public EntityConfigRegistry() {
	}

	public EntityConfigRegistry(Map<String, EntityConfig> configs) {
		// Only the values are used, the map's keys are ignored, and a later config of the same
		// type replaces an earlier one.
		for (EntityConfig config : configs.values()) {
			addConfig(config);
		}
	}

	private void addConfig(EntityConfig config) {
		entityConfigs.put(config.getType(), config);
	}

	public void loadAdditionalEntityConfigs() {
		for (EntityConfig config : Application.getBeansOfType(EntityConfig.class)) {
			addConfig(config);
		}
	}

	public EntityConfig getEntityConfig(EntityType type) {
		final EntityConfig config = entityConfigs.get(type);
		// An unknown type gets EntityConfig.UNCONFIGURED, so callers never receive null.
		return config != null? config : EntityConfig.UNCONFIGURED;
	}

	public ImmutableSet<? extends EntityConfig> allConfigs() {
		// Returns a copy taken at call time, so configs added later do not show up in it.
		return ImmutableSet.copyOf(entityConfigs.values());
	}
}
