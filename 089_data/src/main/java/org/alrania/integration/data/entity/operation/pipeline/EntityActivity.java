/*
 * Base for pipeline activities whose content is an integration entity of a fixed class. While it
 * holds an entity, it listens to that entity's property changes. A "Deleted" event clears the
 * content, and any other event is forwarded as a change of the activity itself. setContent, clone
 * and dispose detach, re-create and drop this listener, so that it follows whichever entity is the
 * current content.
 */
package org.alrania.integration.data.entity.operation.pipeline;

import com.google.common.base.Preconditions;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.data.entity.IntegrationEntityLookup;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.link.EntityLink;
import org.alrania.util.id.KongaGuid;

public abstract class EntityActivity<T extends IntegrationEntity> extends
		MutablePipelineActivity<T> {

	private final Class<T> entityClass;
	private PropertyChangeListener entityListener;

	protected EntityActivity(PipelineActivityType type, Class<T> entityClass, T entity,
			String description) {
		super(type, entity, description);
		this.entityClass = Preconditions.checkNotNull(entityClass, "entityClass");
		registerListener();
	}

	/**
	 * This constructor and the next register no listener. One is added by a later setContent with
	 * a non-null entity.
	 */
	protected EntityActivity(PipelineActivityType type, Class<T> entityClass, KongaGuid entityID,
			String description) {
		super(type, entityID, description);
		this.entityClass = Preconditions.checkNotNull(entityClass, "entityClass");
	}

	protected EntityActivity(PipelineActivityType type, Class<T> entityClass, String description) {
		super(type, description);
		this.entityClass = Preconditions.checkNotNull(entityClass, "entityClass");
	}

	public abstract String getTypeName();

	public abstract String getTypeNamePlural();

	@Override
	public final void setContent(T entity) {
		// The listener must come off before the content changes, because removeEntityListener
		// finds the old entity through getContent().
		removeEntityListener();
		super.setContent(entity);
		registerListener();
	}

	public final void setContent(IntegrationEntityId entityId, IntegrationEntityLookup lookup) {
		// A null result is passed on as null content.
		T entity = lookup.getEntity(entityId, entityClass);
		setContent(entity);
	}

	@Override
	public EntityActivity<T> clone() {
		// Any listener reference carried over by super.clone() is cleared. EntityChangeListener is
		// an inner instance bound to the activity that created it, so the clone builds and
		// registers its own listener on its content.
		EntityActivity<T> clone = (EntityActivity<T>) super.clone();
		clone.entityListener = null;
		clone.registerListener();
		return clone;
	}

	@Override
	public void dispose() {
		removeEntityListener();
		entityListener = null;
		removeAllListeners();
	}

	/**
	 * Subclasses' createOperationLink is only reached when isEmpty() is false. Otherwise the
	 * result is null.
	 */
	public final EntityLink getLinkToOperation(Operation operation) {
		return isEmpty() ? null : createOperationLink(operation);
	}

	protected abstract EntityLink createOperationLink(Operation operation);

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder("[").append(getRole()).append(": ");
		if (getContent() != null) {
			builder.append(getContent().getName());
		} else {
			builder.append("(empty)");
		}
		return builder.append("]").toString();
	}

	private void removeEntityListener() {
		if (entityListener != null) {
			T entity = getContent();
			if (entity != null) {
				entity.removePropertyChangeListener(entityListener);
			}
		}
	}

	private void registerListener() {
		T entity = getContent();
		if (entity != null) {
			// The listener is created once and then reused, so each new entity passed to
			// setContent gets the same instance.
			if (entityListener == null) {
				entityListener = new EntityChangeListener();
			}
			entity.addPropertyChangeListener(entityListener);
		}
	}

	// clears the content when the entity is deleted, otherwise forwards the change
	private class EntityChangeListener implements PropertyChangeListener {

		@Override
		public void propertyChange(PropertyChangeEvent event) {
			if (isDeleted(event)) {
				// Clearing goes through setContent, which first takes the listener off the deleted
				// entity.
				setContent(null);
			} else {
				fireObjectChanged(event);
			}
		}

		private boolean isDeleted(PropertyChangeEvent event) {
			return "Deleted".equals(event.getPropertyName());
		}
	}
}
