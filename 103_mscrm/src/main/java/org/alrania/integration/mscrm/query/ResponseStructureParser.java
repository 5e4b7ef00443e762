/*
 * Turns a FetchXML query into a ResponseStructure tree by reacting to SAX events instead of
 * building a DOM. The XmlHandler keeps a stack of open entities. The top-level entity and each
 * link-entity push an Entity when they start, and attribute and all-attributes elements change
 * whichever Entity is on top. Closing a link-entity pops it into its parent's children, and
 * closing the top-level entity stores it as the root, which getResult turns recursively into
 * immutable Record objects. Object metadata is fetched through the lookup once per object name and
 * then cached for the parser's lifetime.
 */
package org.alrania.integration.mscrm.query;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.alrania.integration.mscrm.metadata.MSCrmAttribute;
import org.alrania.integration.mscrm.metadata.MSCrmMetaDataException;
import org.alrania.integration.mscrm.metadata.MSCrmObject;
import org.alrania.integration.mscrm.metadata.MSCrmObjectLookup;
import org.alrania.util.name.Nameables;
import org.alrania.xml.sax.EndElementHandler;
import org.alrania.xml.sax.KongaSaxParser;
import org.alrania.xml.sax.StartElementHandler;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Parses query-definition XML (FetchXML) and returns the
 * response structure.
 */
public final class ResponseStructureParser {
	
	private final MSCrmObjectLookup objectLookup;
	
	/**
	 * Cache of object descriptions keyed by object name. It lives on the parser rather than the
	 * handler, so a parser reused for several queries, or a query that links the same object
	 * twice, calls the lookup only once per name.
	 */
	private final Map<String, MSCrmObject> knownObjects = Maps.newHashMap();
	
	public ResponseStructureParser(MSCrmObjectLookup objectLookup) {
		this.objectLookup = Preconditions.checkNotNull(objectLookup, "objectLookup");
	}

	public ResponseStructure parse(String fetchXml) throws MSCrmMetaDataException {
		try {
			XmlHandler handler = new XmlHandler();		
			// Parsing calls the handler's annotated callbacks; when it returns, the handler holds
			// the finished root entity, or null if none was closed.
			new KongaSaxParser(handler).parseString(fetchXml);	
			ResponseStructure.Record root = handler.getResult();
			return new ResponseStructure(root);
		} catch (SAXException e) {
			// Malformed XML is reported as the same checked exception type the metadata lookup
			// throws, so callers handle a single exception type.
			throw new MSCrmMetaDataException(e);
		}
	}
	
	private class XmlHandler {

		/**
		 * Entities whose element has started but not yet ended, innermost on top.
		 */
		private final Stack<Entity> entities = new Stack<Entity>();
		private Entity root;
		
		public ResponseStructure.Record getResult() throws MSCrmMetaDataException {
			// Null when no top-level entity element was ever closed, for example when the fetch
			// element is empty.
			if (root == null) {
				throw new MSCrmMetaDataException("Invalid fetchXML: No <entity> element.");
			}
			return root.toRecord();
		}
		
		@StartElementHandler("fetch/entity")
		public void startEntity(Attributes attrs) throws MSCrmMetaDataException {
			String entityName = attrs.getValue("name");
			// The top-level entity's name serves both as the key its fields are reported under and
			// as the object to describe.
			startEntity(entityName, entityName);
		}

		private void startEntity(String resultKey, String objectName) throws MSCrmMetaDataException {
			MSCrmObject objectDefinition = getObjectDefinition(objectName);
			Entity entity = new Entity(resultKey, objectDefinition);
			entities.push(entity);
		}

		private MSCrmObject getObjectDefinition(String objectName) throws MSCrmMetaDataException {
			// The cache is consulted first, so the lookup runs only on a miss and its result is
			// stored for later entities with the same object name.
			MSCrmObject object = knownObjects.get(objectName);
			if (object == null) {
				object = objectLookup.describeObject(objectName);
				knownObjects.put(objectName, object);
			}
			return object;
		}

		@StartElementHandler
		public void attribute(Attributes attrs) throws MSCrmMetaDataException {
			String attrName = attrs.getValue("name");
			// Attributes go to the innermost open entity, so an attribute inside a link-entity
			// belongs to the linked object, not to the outer one.
			Entity rootEntity = entities.peek(); 
			rootEntity.addAttribute(attrName);
		}

		@StartElementHandler("all-attributes")
		public void allAttributes() {
			Entity rootEntity = entities.peek(); 
			rootEntity.useAllAttributes();
		}

		@StartElementHandler("link-entity")
		public void startLinkEntity(Attributes attrs) throws MSCrmMetaDataException {
			String objectName = attrs.getValue("name");
			String entityName = attrs.getValue("to");
			String alias = attrs.getValue("alias");
			// The key is the alias when one is given and otherwise the to value: alias="contact"
			// gives contact, while no alias with to="primarycontactid" gives primarycontactid.
			String resultKey = Strings.isNullOrEmpty(alias) ? entityName : alias;
			startEntity(resultKey, objectName);
		}

		@EndElementHandler("link-entity")
		public void endLinkEntity() throws MSCrmMetaDataException {
			Entity entity = entities.pop();
			// After the pop, an empty stack means this link-entity had no enclosing entity to
			// attach to.
			if (entities.isEmpty()) {
				throw new MSCrmMetaDataException("Invalid fetchXML: link-entity without a parent.");
			}
			Entity parent = entities.peek();
			parent.addChild(entity);
		}

		@EndElementHandler("fetch/entity")
		public void endEntity() throws MSCrmMetaDataException {
			Entity entity = entities.pop();
			// Any entity still open below the popped one is rejected instead of being silently
			// dropped.
			if (!entities.isEmpty()) {
				throw new MSCrmMetaDataException("Invalid fetchXML: Multiple <entry> elements.");
			}
			root = entity;
		}
		
	}

	private static class Entity {
		
		private final String name;
		private final MSCrmObject object;
		/**
		 * Maps each attribute name of the object to its metadata, so that selected names can be
		 * checked and resolved.
		 */
		private final ImmutableMap<String, MSCrmAttribute> attributeLookup;
		private final List<MSCrmAttribute> selectedAttributes = Lists.newArrayList();
		private final List<Entity> children = Lists.newArrayList();
		private boolean allAttributes;
		/**
		 * Set when the query names the primary id itself, so that it is not appended a second
		 * time.
		 */
		private boolean primaryIdIsSelected;

		public Entity(String name, MSCrmObject object) {
			this.name = name;
			this.object = object;
			this.attributeLookup = Nameables.toImmutableMap(object.getAttributes());
		}

		public void addAttribute(String attributeName) throws MSCrmMetaDataException {
			MSCrmAttribute attribute = attributeLookup.get(attributeName);
			if (attribute == null) {
				throw new MSCrmMetaDataException("Invalid fetchXML: Unknown " + object.getName()
						+ " attribute: " + attributeName);
			}
			// Selection order follows the XML, and a name listed twice is kept twice.
			selectedAttributes.add(attribute);
			if (attributeName.equals(object.getPrimaryIdAttribute())) {
				primaryIdIsSelected = true;
			}
		}

		public void useAllAttributes() {
			this.allAttributes = true;
		}

		public void addChild(Entity entity) {
			this.children.add(entity);
		}

		public ResponseStructure.Record toRecord() {
			ImmutableList.Builder<ResponseStructure.Record> childRecords = ImmutableList.builder();
			for (Entity entity : children) {
				childRecords.add(entity.toRecord());
			}
			// Children are converted first, depth-first, in the order in which their link-entity
			// elements closed.
			return new ResponseStructure.Record(name, getAttributesToInclude(), allAttributes,
					childRecords.build());
		}

		private ImmutableList<MSCrmAttribute> getAttributesToInclude() {
			// all-attributes overrides any explicit attribute elements: the object's full list is
			// returned and the selected list is ignored.
			if (allAttributes) {
				return object.getAttributes();
			}
			addPrimaryIdIfNecessary();
			return ImmutableList.copyOf(selectedAttributes);
		}

		private void addPrimaryIdIfNecessary() {
			if (primaryIdIsSelected) {
				return;
			}
			// The primary id is appended after the selected attributes, and only if the object's
			// metadata lists it; selecting a and b yields a, b, then the primary id.
			MSCrmAttribute primaryId = attributeLookup.get(object.getPrimaryIdAttribute());
			if (primaryId != null) {
				selectedAttributes.add(primaryId);
			}
		}
	}
}
