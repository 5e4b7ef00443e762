package org.alrania.integration.mscrm.query;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import org.alrania.integration.mscrm.metadata.MSCrmAttribute;
import org.alrania.system.ArgCheck;
import org.alrania.util.name.Nameable;

/**
 * Represents a data structure that results from Dynamics CRM query.
 * <p>
 * For example, for a query like this:
 * 
 * <pre>
 * &lt;fetch>
 *   &lt;entity name="account">
 *     &lt;attribute name="name" />
 *     &lt;attribute name="createdon" />
 *     &lt;attribute name="ownerid" />  &lt;!-- a lookup field -->
 *   &lt;/entity>
 * &lt;/fetch>
 * </pre>
 * 
 * the structure would look like this:
 * 
 * <pre>
 * Record
 *   attributes = {name, createdon, ownerid, [primary id]}
 * </pre>
 * 
 * <p>
 * For a more complicated response structure, for example a query like this:
 * 
 * <pre>
 * &lt;fetch>
 *   &lt;entity name="account">
 *     &lt;attribute name="name" />
 *     &lt;attribute name="ownerid" />    &lt;!-- a lookup field -->
 *     &lt;link-entity alias="contact" name="contact" to="primarycontactid">
 *       &lt;attribute name="emailaddress1" />
 *       &lt;attribute name="parentcustomerid" />    &lt;!-- a lookup field -->
 *       &lt;link-entity alias="account" name="account" to="parentcustomerid">
 *         &lt;all-attributes />
 *       &lt;/link-entity>
 *     &lt;/link-entity>
 *   &lt;/entity>
 * &lt;/fetch>
 * </pre>
 * 
 * the structure would look like this:
 * 
 * <pre>
 * Record
 *   attributes = {name, ownerid, [primary id]}
 *   children = [ 
 *     Record
 *       attributes = {emailaddress1, parentcustomerid, [primary id]}
 *       children = [
 *         Record
 *           allAttributes = true
 *           attributes = all
 *       ]
 *   ]
 * </pre>
 */
public final class ResponseStructure {
	
	/**
	 * Never null. It is the top-level fetch/entity.
	 */
	private final Record root;
	
	public ResponseStructure(Record root) {
		this.root = Preconditions.checkNotNull(root, "root");
	}

	public Record getRoot() {
		return root;
	}

	/**
	 * rootName must be non-empty. It becomes the name of the outermost element in the generated
	 * schema.
	 */
	public String toXmlSchema(String rootName) {
		ArgCheck.checkNotEmpty(rootName, "rootName");
		return new ResponseStructureSchemaBuilder(rootName, root).buildSchema();
	}

	/**
	 * One entity of the query. For the top entity the name is the entity name. For a linked entity
	 * it is the alias, or the link's "to" value when there is no alias; it then prefixes that
	 * entity's fields. Children are the linked entities in document order.
	 */
	public static final class Record implements Nameable {
		
		private final String name;
		private final ImmutableList<MSCrmAttribute> attributes;
		private final ImmutableList<Record> children;
		private final boolean allAttributes;

		/**
		 * name must be non-empty, and attributes and children must be non-null; an empty list is
		 * fine. Both lists are immutable, so a Record does not change after construction.
		 */
		public Record(String name, ImmutableList<MSCrmAttribute> attributes, boolean allAttributes,
				ImmutableList<Record> children) {
			this.name = ArgCheck.checkNotEmpty(name, "name");
			this.attributes = Preconditions.checkNotNull(attributes, "attributes");
			// When true, the schema uses an xs:all group instead of a sequence for this record's
			// fields.
			this.allAttributes = allAttributes;
			this.children = Preconditions.checkNotNull(children, "children");
		}

		@Override
		public String getName() {
			return name;
		}

		/**
		 * Contains the list of attributes included in the structure.
		 * <p>
		 * If allAttributes is true, then this list will contain all
		 * the available attributes for this entity.
		 */
		public ImmutableList<MSCrmAttribute> getAttributes() {
			return attributes;
		}

		public ImmutableList<Record> getChildRecords() {
			return children;
		}

		public boolean isAllAttributes() {
			return allAttributes;
		}
		
	}

}
