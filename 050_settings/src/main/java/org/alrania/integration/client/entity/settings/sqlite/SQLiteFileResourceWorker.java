/*
 * Performs the table operations for one resource, identified by entity ID and name, without any
 * locking of its own. It remembers when a delete has succeeded: after that, exists is false, read
 * returns null, and write and delete do nothing.
 */
package org.alrania.integration.client.entity.settings.sqlite;

import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.IntegrationEntityId;

final class SQLiteFileResourceWorker {
	
	private final FileResourcesTable table;
	
	private final IntegrationEntityId entityId;
	
	private final String resourceName;
	
	/**
	 * Becomes true only when table.delete reports success, and is never reset.
	 */
	private boolean deleted;
	
	
	public SQLiteFileResourceWorker(final FileResourcesTable table, final IntegrationEntity entity,
			final String resourceName) {
		this.table = table;
		entityId = entity.getID();
		this.resourceName = resourceName;
	}
	
	public boolean exists() {
		if (deleted) {
			return false;
		}
		
		return table.exists(entityId, resourceName);
	}
	
	public String read() {
		if (deleted) {
			return null;
		}
		
		return table.read(entityId, resourceName);
	}
	
	public void write(final String content) {
		if (deleted) {
			return;
		}
		
		table.write(entityId, resourceName, content);
	}
	
	public void delete() {
		if (deleted) {
			return;
		}
		
		deleted = table.delete(entityId, resourceName);
	}
	
}
