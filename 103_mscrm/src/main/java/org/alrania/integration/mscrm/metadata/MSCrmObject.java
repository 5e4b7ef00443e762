/*
 * Holds an immutable snapshot of one CRM entity: its basic details, plus lists of attributes and
 * of one-to-many, many-to-one and many-to-many relationships. Name, description and primary ID
 * attribute are read through the basic details. The nested Builder collects the parts in mutable
 * lists and hands them to the constructor, which null-checks and copies them. A built object is
 * therefore unaffected by later builder calls.
 */
package org.alrania.integration.mscrm.metadata;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.util.List;

import org.alrania.integration.jitterbitconnector.ConnectorObject;

/**
 * Contains MS CRM object (entity) information.
 */
public final class MSCrmObject implements ConnectorObject {

	private static final long serialVersionUID = 6670986609143925490L;

	private final BasicEntityDetails basicDetails;
	private final ImmutableList<MSCrmAttribute> attributes;
	private final ImmutableList<OneToManyRelationship> oneToManyRelationships;
	private final ImmutableList<ManyToOneRelationship> manyToOneRelationships;
	private final ImmutableList<ManyToManyRelationship> manyToManyRelationships;

	public static Builder builder() {
		return new Builder();
	}

	/**
	 * Rejects a null details object or a null list with a NullPointerException naming the
	 * argument. ImmutableList.copyOf also rejects any null element inside a list.
	 */
	public MSCrmObject(
		BasicEntityDetails basicDetails,
		List<MSCrmAttribute> attributes,
		List<OneToManyRelationship> oneToManyRelationships,
		List<ManyToOneRelationship> manyToOneRelationships,
		List<ManyToManyRelationship> manyToManyRelationships
	) {
		this.basicDetails = Preconditions.checkNotNull(basicDetails, "basicDetails");
		this.attributes = ImmutableList.copyOf(Preconditions.checkNotNull(attributes, "attributes"));
		this.oneToManyRelationships = ImmutableList.copyOf(Preconditions.checkNotNull(oneToManyRelationships, "oneToManyRelationships"));
		this.manyToOneRelationships = ImmutableList.copyOf(Preconditions.checkNotNull(manyToOneRelationships, "manyToOneRelationships"));
		this.manyToManyRelationships = ImmutableList.copyOf(Preconditions.checkNotNull(manyToManyRelationships, "manyToManyRelationships"));
	}
	
	/**
	 * Delegates to the basic details, as getDescription and getPrimaryIdAttribute also do.
	 */
	public String getName() {
		return basicDetails.getName();
	}

	public String getDescription() {
		return basicDetails.getDescription();
	}

	public BasicEntityDetails getBasicDetails() {
		return basicDetails;
	}

	public String getPrimaryIdAttribute() {
		return basicDetails.getPrimaryIdAttribute();
	}

	public ImmutableList<MSCrmAttribute> getAttributes() {
		return attributes;
	}

	public ImmutableList<OneToManyRelationship> getOneToManyRelationships() {
		return oneToManyRelationships;
	}

	public ImmutableList<ManyToOneRelationship> getManyToOneRelationships() {
		return manyToOneRelationships;
	}

	public ImmutableList<ManyToManyRelationship> getManyToManyRelationships() {
		return manyToManyRelationships;
	}

	/**
	 * True when at least one of the three relationship lists is non-empty; attributes alone do not
	 * count.
	 */
	public boolean hasRelationships() {
		return !oneToManyRelationships.isEmpty()
			|| !manyToOneRelationships.isEmpty()
			|| !manyToManyRelationships.isEmpty();
	}

	/**
	 * Returns only the entity name, as held by the basic details.
	 */
	@Override
	public String toString() {
		return getName();
	}
	
	/**
	 * Builds {@linkplain MSCrmObject}s.
	 */
	public static final class Builder {
		/**
		 * Null until given through the constructor or withDetails; build refuses to run while it
		 * is still null.
		 */
		private BasicEntityDetails details;
		private final List<MSCrmAttribute> attributes = Lists.newArrayList();
		private final List<OneToManyRelationship> oneToMany = Lists.newArrayList();
		private final List<ManyToOneRelationship> manyToOne = Lists.newArrayList();
		private final List<ManyToManyRelationship> manyToMany = Lists.newArrayList();

		public Builder() {}

		public Builder(BasicEntityDetails details) {
			this.details = Preconditions.checkNotNull(details, "details");
		}

		/**
		 * Throws IllegalStateException when no details were set. Can be called repeatedly: each
		 * object copies the lists as they stand at that moment, so an object built after more add
		 * calls sees the extra entries while earlier objects do not.
		 */
		public MSCrmObject build() {
			Preconditions.checkState(details != null, "Must provide the BasicEntityDetails before building");
			return new MSCrmObject(
				details,
				attributes,
				oneToMany,
				manyToOne,
				manyToMany
			);
		}

		/**
		 * Replaces any details set before; the last call wins.
		 */
		public Builder withDetails(BasicEntityDetails details) {
			this.details = Preconditions.checkNotNull(details, "details");
			return this;
		}

		public Builder addAttribute(MSCrmAttribute attribute) {
			attributes.add(Preconditions.checkNotNull(attribute, "a"));
			return this;
		}
		
		/**
		 * Unlike addAttribute, this does not check elements one by one, so a null element fails
		 * only later, when build copies the list.
		 */
		public Builder addAttributes(Iterable<MSCrmAttribute> newAttributes) {
			Iterables.addAll(attributes, newAttributes);
			return this;
		}
		
		public Builder addOneToMany(OneToManyRelationship relationship) {
			oneToMany.add(Preconditions.checkNotNull(relationship, "r"));
			return this;
		}
		
		public Builder addOneToMany(Iterable<OneToManyRelationship> relationships) {
			Iterables.addAll(oneToMany, relationships);
			return this;
		}
		
		public Builder addManyToOne(ManyToOneRelationship relationship) {
			manyToOne.add(Preconditions.checkNotNull(relationship, "r"));
			return this;
		}
		
		public Builder addManyToOne(Iterable<ManyToOneRelationship> relationships) {
			Iterables.addAll(manyToOne, relationships);
			return this;
		}
		
		public Builder addManyToMany(ManyToManyRelationship relationship) {
			manyToMany.add(Preconditions.checkNotNull(relationship, "r"));
			return this;
		}
		
		public Builder addManyToMany(Iterable<ManyToManyRelationship> relationships) {
			Iterables.addAll(manyToMany, relationships);
			return this;
		}
	}
}
