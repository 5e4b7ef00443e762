package org.alrania.integration.mscrm.metadata;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;

import java.io.Serializable;

/**
 * Describes one-to-many relationships between objects (entities).
 * <p>
 * In MS CRM, One-to-Many relationships will appear when either the <em>many</em>
 * or the <em>one</em> part is requested. For instance, <em>OwningUser</em> at
 * Account will appear if Account is requested, but also if SystemUser is. In
 * this case, the results will be Account-to-SystemUser and SystemUser-to-Account,
 * even though they are the exact same one-to-many relationship.
 */
public final class OneToManyRelationship implements Relationship, Serializable {

	/**
	 * Changing this value breaks deserialization of instances serialized earlier.
	 */
	private static final long serialVersionUID = -4768185913303091807L;

	/**
	 * <em>One</em> entity side, for instance <em>Contact</em> in a
	 * <em>ContactId</em> field.
	 */
	private final LinkAttribute one;
	
	/**
	 * <em>Many</em> entity side, for instance <em>RegardingContactId</em> at
	 * <em>Task</em> for a <em>ContactId</em> field.
	 */
	private final LinkAttribute many;

	/**
	 * The argument order is one, then many.
	 */
	public OneToManyRelationship(LinkAttribute one, LinkAttribute many) {
		this.one = Preconditions.checkNotNull(one, "one");
		this.many = Preconditions.checkNotNull(many, "many");
	}

	public LinkAttribute getOne() {
		return one;
	}

	public LinkAttribute getMany() {
		return many;
	}

	@Override
	public boolean isIntersect() {
		return false;
	}

	/**
	 * This mirrors ManyToOneRelationship: the link is made to the many side, from its attribute to
	 * the one side's attribute.
	 */
	@Override
	public String getLinkEntityName() {
		return many.getEntityName();
	}

	@Override
	public String getFromAttribute() {
		return many.getAttributeName();
	}

	@Override
	public String getToAttribute() {
		return one.getAttributeName();
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(one, many);
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		
		// Only another OneToManyRelationship can be equal, even if a ManyToOneRelationship has the
		// same sides.
		if (obj instanceof OneToManyRelationship) {
			OneToManyRelationship r = (OneToManyRelationship) obj;
			return one.equals(r.one) && many.equals(r.many);
		}
		
		return false;
	}
	
	@Override
	public String toString() {
		return one + " - " + many;
	}
}
