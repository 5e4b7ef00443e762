package org.alrania.integration.mscrm.metadata;

/**
 * Contains data to build a Fetch XML link-entity.
 */
public interface Relationship {

	/**
	 * ManyToManyRelationship gives its intersect entity here. The other two types give one of
	 * their own sides.
	 */
	String getLinkEntityName();

	/**
	 * ManyToManyRelationship returns true, and the one-to-many and many-to-one types return false.
	 */
	boolean isIntersect();

	String getFromAttribute();

	String getToAttribute();
}
