/*
 * Collects database objects under one DatabaseObjectType, which must not be null. addObject
 * accepts any object, null included, without checking its type. getAllObjects returns a copy of
 * the list in insertion order.
 */
package org.alrania.integration.database.info;

import com.google.common.collect.Lists;

import java.util.List;

public final class DatabaseObjectContainer<E extends DatabaseObject> {
	
	private final DatabaseObjectType objectType;
	private final List<E> objects;
	
	public DatabaseObjectContainer(DatabaseObjectType type) {
		if (type == null) {
			throw new IllegalArgumentException("objectType cannot be null.");
		}
		this.objectType = type;
		this.objects = Lists.newArrayList();
	}
	
	public DatabaseObjectType getObjectType() {
		return this.objectType;
	}
	
	public void addObject(E dbObject) {
		this.objects.add(dbObject);
	}
	
	public List<E> getAllObjects() {
		return Lists.newArrayList(objects);
	}
}
