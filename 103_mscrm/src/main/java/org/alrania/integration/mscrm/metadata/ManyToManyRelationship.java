package org.alrania.integration.mscrm.metadata;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;

import java.io.Serializable;

import org.alrania.system.ArgCheck;

/**
 * Describes a many-to-many relationship between two entities (objects).
 * <p>
 * Many-to-many relationships are those between three Entities. Two of them are
 * linked to a third, but not among each other. For instance, Account and Office
 * Locations are linked to ListMarketing with ListAccount and ListOfficeLocation.
 */
public final class ManyToManyRelationship implements Relationship, Serializable {

	/**
	 * Changing this value breaks deserialization of instances serialized earlier.
	 */
	private static final long serialVersionUID = -4719533633277293205L;

	/**
	 * One side.
	 */
	private final LinkAttribute from;
	
	/**
	 * Other side.
	 */
	private final LinkAttribute to;
	
	/**
	 * Intersect entity's name (the Entity that links the other two).
	 */
	public final String intersectEntityName;

	public ManyToManyRelationship(LinkAttribute from, LinkAttribute to, String intersectEntityName) {
		this.from = Preconditions.checkNotNull(from, "from");
		this.to = Preconditions.checkNotNull(to, "to");
		this.intersectEntityName = ArgCheck.checkNotEmpty(intersectEntityName, "intersectEntityName");
	}

	public LinkAttribute getFrom() {
		return from;
	}

	public LinkAttribute getTo() {
		return to;
	}

	/**
	 * The link entity is the intersect entity, not either of the two linked sides.
	 */
	@Override
	public String getLinkEntityName() {
		return intersectEntityName;
	}

	@Override
	public String getFromAttribute() {
		return from.getAttributeName();
	}

	@Override
	public String getToAttribute() {
		return to.getAttributeName();
	}

	/**
	 * This is the only relationship type shown that reports an intersect.
	 */
	@Override
	public boolean isIntersect() {
		return true;
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(from, to, intersectEntityName);
	}
	
	/**
	 * Equality depends on direction: swapping from and to gives an unequal relationship with a
	 * different hash.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		
		if (obj instanceof ManyToManyRelationship) {
			ManyToManyRelationship r = (ManyToManyRelationship) obj;
			return from.equals(r.from) && to.equals(r.to) && intersectEntityName.equals(r.intersectEntityName);
		}
		
		return false;
	}
	
	@Override
	public String toString() {
		// The format is intersect name, then from, then to, for example "name: a - b".
		return String.format("%s: %s - %s", intersectEntityName, from, to);
	}
}
