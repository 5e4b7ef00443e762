package org.alrania.integration.data.script;

import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.functors.EntityFilter;

/**
 * A class for anything that contains an expression. Typically used in
 * conjunction with {@link #equals(Object)}
 * 
 *
 */
public interface ExpressionSource {
	
	/**
	 * Determines whether this expression source "originates" in the given
	 * entity. This would be true if the source belongs in that entity itself,
	 * or if one of its descendants is the source.
	 * 
	 * @param entity
	 */
	boolean originatesIn(IntegrationEntity entity);
	/**
	 * DataElementReference compares sources with equals and hashCode, so implementations must keep
	 * the two consistent. matches tests this source against the given filter.
	 */
	public boolean matches(EntityFilter filter);
}
