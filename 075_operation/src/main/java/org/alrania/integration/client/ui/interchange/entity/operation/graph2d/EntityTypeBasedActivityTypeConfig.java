/*
 * Base for activity type configs whose small icon is the default small icon of a linked entity
 * type.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d;

import com.google.common.base.Preconditions;

import javax.swing.Icon;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivityType;
import org.alrania.integration.uidelegate.entity.EntityIcons;

public abstract class EntityTypeBasedActivityTypeConfig extends ActivityTypeConfig {
	private final EntityType entityType;

	public EntityTypeBasedActivityTypeConfig(PipelineActivityType type, EntityType entityType) {
		super(type);
		// A null entity type fails here at construction instead of later inside getSmallIcon.
		this.entityType = Preconditions.checkNotNull(entityType, "entityType");
	}

	/**
	 * Declared final, so subclasses choose the icon only through the entity type passed in.
	 */
	@Override
	public final Icon getSmallIcon() {
		return EntityIcons.forType(entityType).getDefaultIcon(EntityIcons.Size.SMALL);
	}
}
