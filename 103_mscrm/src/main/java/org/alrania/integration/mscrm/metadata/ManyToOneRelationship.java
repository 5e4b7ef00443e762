package org.alrania.integration.mscrm.metadata;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;

import java.io.Serializable;

/**
 * Describes a many-to-one relationship between two entities (objects).
 * <p>
 * In MS CRM, One-to-Many relationships will appear when either the
 * <em>many</em> or the <em>one</em> part is requested. For instance,
 * <em>ContactId</em> at Lead will appear if Lead is requested, but also if Contact
 * is. In this case, the results will be Lead-to-Contact and Contact-to-Lead,
 * even though they are the exact same one-to-many relationship.
 */
public final class ManyToOneRelationship implements Relationship, Serializable {

	/**
	 * Changing this value breaks deserialization of instances serialized earlier.
	 */
	private static final long serialVersionUID = -3501003694699204348L;

	/**
	 * The <em>Many</em> side.
	 */
	private final LinkAttribute many;
	
	/**
	 * The <em>One</em> side.
	 */
	private final LinkAttribute one;

	/**
	 * The argument order is many, then one, which is the reverse of OneToManyRelationship's
	 * constructor.
	 */
	public ManyToOneRelationship(LinkAttribute manyDetails, LinkAttribute oneDetails) {
		this.many = Preconditions.checkNotNull(manyDetails, "many");
		this.one = Preconditions.checkNotNull(oneDetails, "one");
	}

	public LinkAttribute getOne() {
		return one;
	}

	public LinkAttribute getMany() {
		return many;
	}

	/**
	 * The link is made to the one side, from its attribute to the many side's attribute.
	 */
	@Override
	public String getLinkEntityName() {
		return one.getEntityName();
	}

	@Override
	public String getFromAttribute() {
		return one.getAttributeName();
	}

	@Override
	public String getToAttribute() {
		return many.getAttributeName();
	}

	@Override
	public boolean isIntersect() {
		return false;
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(many, one);
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		
		// A OneToManyRelationship with the same two sides is never equal to this, because the
		// class check differs.
		if (obj instanceof ManyToOneRelationship) {
			ManyToOneRelationship r = (ManyToOneRelationship) obj;
			return many.equals(r.many) && one.equals(r.one);
		}
		
		return false;
	}
	
	@Override
	public String toString() {
		// The output starts with the many side, unlike OneToManyRelationship.toString.
		return many + " - " + one;
	}
}
