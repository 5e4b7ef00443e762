/*
 * Holds entity and class settings only in memory, as XML persistor roots created on first request
 * and kept until deleted or until this object is dropped, so nothing outlives the instance.
 */
package org.alrania.integration.client.entity.settings;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.common.collect.Maps;

import java.util.Map;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.util.persist.Persistor;
import org.alrania.util.persist.XmlPersistor;

public final class InMemoryEntitySettings implements EntitySettings
{
	private final LoadingCache<IntegrationEntityId, Persistor> cache;
	private final Map<EntityType, Persistor> classSettings = Maps.newConcurrentMap();
	
	{
		// Keyed by entity ID rather than by entity; the loader builds an empty root named after
		// the ID on first lookup, so getEntitySettings never returns null.
		this.cache = CacheBuilder.newBuilder().build(
			new CacheLoader<IntegrationEntityId, Persistor>() {
				
				@Override
				public Persistor load(IntegrationEntityId id) throws Exception {
					return XmlPersistor.newRoot(id.toString());
				}			
			});	
	}
	
	@Override
	public Persistor getClassSettings(EntityType type) 
	{
		// Creates one root per type on first request and returns that same root afterwards.
		return classSettings.computeIfAbsent(type, t -> XmlPersistor.newRoot(t.name()));
	}

	@Override
	public Persistor getEntitySettings(IntegrationEntity entity) 
	{
		return cache.getUnchecked(entity.getID());
	}

	@Override
	public void deleteSettings(IntegrationEntity entity) {
		// Only the entity's entry is dropped; its next getEntitySettings call yields a fresh empty
		// root, and class settings stay untouched.
		cache.invalidate(entity.getID());
	}

	@Override
	public void persist() 
	{
		// no action necessary, the changes are stored in-memory
	}
}
