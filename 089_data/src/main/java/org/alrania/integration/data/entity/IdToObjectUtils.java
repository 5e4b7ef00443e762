/*
 * Resolves entity IDs to entities of a requested class through an IntegrationEntityLookup.
 */
package org.alrania.integration.data.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class IdToObjectUtils
{
	
	/**
	 * Returns one entry per ID in iteration order, holding whatever the lookup gives; duplicates
	 * repeat and an empty collection gives an empty list.
	 */
	public static <T extends IntegrationEntity> List<T> getEntitiesFromIds(
			Collection<? extends IntegrationEntityId> ids,
			IntegrationEntityLookup entities, Class<T> cls)
	{
		List<T> list = new ArrayList<T>();
		for (IntegrationEntityId id : ids)
		{
			list.add(entities.getEntity(id, cls));
		}
		return list;
	}
	
	public static <T extends IntegrationEntity> List<T> getEntitiesFromIds(
			IntegrationEntityId[] ids,
			IntegrationEntityLookup entities, Class<T> cls)
	{
		List<T> list = new ArrayList<T>();
		for (IntegrationEntityId id : ids)
		{
			list.add(entities.getEntity(id, cls));
		}
		return list;
	}
	
	
	private IdToObjectUtils()
	{
	}

}
