/*
 * Builds the response structure of a query call for one SObject: a LimitInfoHeader header and a
 * body of queryResponse/result holding done, queryLocator, records and size. Without a schema
 * provider, records holds a flat list of the object's fields. Once includeRelationships has
 * supplied a provider, records also holds sorted parent and child relationship nodes. In that case
 * every related object type reached is described once as a separate type definition, fetched level
 * by level from the provider, and the resulting map is passed to setTypeMap. When a transaction
 * node exists, the matching query request structure is added under it.
 */
package org.alrania.integration.salesforce.wsdl.partner.crom;

import com.google.common.base.Objects;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.alrania.integration.salesforce.SalesforceException;
import org.alrania.integration.salesforce.wsdl.SObjectSchema;
import org.alrania.integration.salesforce.wsdl.SObjectSchemaProvider;
import org.alrania.integration.structure.crom.CROM;
import org.alrania.integration.structure.crom.CROM_Xml;
import org.alrania.integration.structure.mapping.MappingTreeStructureException;
import org.alrania.util.name.Nameable;
import org.alrania.xml.XmlNameFactory;

public final class QueryResponseCromBuilder extends AbstractCallStructureBuilder {

	public QueryResponseCromBuilder(SObjectSchema object) {
		super(Mode.RESPONSE, new LimitInfoCromHeader());
		
		this.object = object;
	}

	/**
	 * The body is built first; the request structure is added only when getTransactionNode returns
	 * a node, otherwise the response tree stands alone.
	 */
	@Override
	protected void populateBody(CROM parent) throws MappingTreeStructureException {
		buildQueryResponse(parent);
			
		CROM transaction = getTransactionNode();
		if(transaction != null) {
			insertRequestStructure(transaction);
		}
	}

	/*
	 * queryResponse
	 * 		|
	 * 		|--° result 
	 * 		   		|
	 * 		   		|-- done 
	 * 		   		|-- queryLocator 
	 * 		   		|-- records° 
	 * 		   		|-- size 
	 * 		  
	 */
	private void buildQueryResponse(CROM parent) throws MappingTreeStructureException {
		CROM response = createElementInPartnerNamespace (parent, "queryResponse");
		CROM result = createElementInPartnerNamespace (response, "result");
		insertDoneNode(result);
		insertQueryLocatorNode(result);
		insertRecordsNode(result);
		insertSizeNode(result);
	}
	
	private void insertDoneNode(CROM parent) {
		createBooleanValueNode(createElementInPartnerNamespace(parent, "done"));	
	}

	private void insertQueryLocatorNode(CROM parent) {
		CROM node = createElementInPartnerNamespace(parent, "queryLocator");
		// queryLocator is made nillable, so a response can carry it as a nil element instead of a
		// string.
		CromUtils.makeNillable(node);
		createStringValueNode(node);
	}

	private void insertRecordsNode(CROM parent) throws MappingTreeStructureException {
		CROM loop = createElementInPartnerNamespace(parent, "records");
		// records may be absent or repeat and is nillable; the object node created inside it
		// describes a single record.
		CromUtils.makeOptionalLoop(loop);
		CromUtils.makeNillable(loop);
		insertObjectNode(loop);
	}
	
	private void insertObjectNode(CROM parent) throws MappingTreeStructureException {
		// A null provider selects the flat layout: only the object's own fields, in schema order,
		// under an all-group node. With a provider, relationships are expanded and the collected
		// type definitions are passed on through setTypeMap.
		if(schemaProvider == null) {
			FlatObjectCromBuilder builder = new FlatObjectCromBuilder(object);
			builder.setAllGroup(true);
			builder.build(parent);
		} else {
			RelationshipTreeBuilder builder = new RelationshipTreeBuilder(object, schemaProvider);
			builder.build(parent);
			setTypeMap(builder.getTypeMap());
		}
	}

	private void insertSizeNode(CROM parent) {
		createIntValueNode(createElementInPartnerNamespace(parent, "size"));
	}

	/**
	 * Null until includeRelationships is called; insertObjectNode uses that null to choose the
	 * flat builder.
	 */
	private SObjectSchemaProvider schemaProvider;
	
	/**
	 * Only takes effect if called before the body is populated; passing null brings back the flat
	 * layout.
	 */
	public void includeRelationships(SObjectSchemaProvider schemaProvider) {
		this.schemaProvider = schemaProvider;
	}
	
	private final SObjectSchema object;
	
	/**
	 * A new request builder is given a fresh request element under the transaction node as its
	 * parent; getCromTree is called so that builder fills that element, and its return value is
	 * discarded.
	 */
	private void insertRequestStructure(CROM transaction) throws MappingTreeStructureException {
		QueryRequestCromBuilder builder = new QueryRequestCromBuilder();
		builder.setParent(createElementInAlraniaNamespace(transaction, "request"));
		builder.getCromTree ();
	}

	
	/**
	 * Expands an object together with its relationships. The root node lists fields, parents and
	 * children, and each related object type is defined once as a global type node in typeMap,
	 * keyed by its expanded name.
	 */
	private static class RelationshipTreeBuilder {

		public RelationshipTreeBuilder(SObjectSchema rootObject, final SObjectSchemaProvider schemaProvider) {
			this.rootObject = rootObject;
			this.schemaProvider = schemaProvider;
		}

		/**
		 * Gives typeMap's key: the expanded XML name of the type in the partner SObject namespace,
		 * from a conforming name factory. needsProcessing and buildTypeDefinition must both use
		 * this same form.
		 */
		private static String getFullTypeName(String name) {
			final String XML_NAMESPACE = "urn:sobject.partner.soap.sforce.com";
			XmlNameFactory factory = XmlNameFactory.conforming();
			return factory.newExpandedName(XML_NAMESPACE, name).toString();
		}
		
		/**
		 * The root is the only node whose child relationships are expanded; the related types
		 * found on it are then defined level by level through TypeBuilder.
		 */
		public CROM build(CROM parent) throws MappingTreeStructureException {
			CROM object = createElementInSObjectNamespace(parent, rootObject.getName());
			object.addType(CROM.CROM_t_AllGroup);
			
			List<String> typesToBuild = populateObjectNode(rootObject, object, true, true);		
			TypeBuilder tb = new TypeBuilder(typesToBuild);
			tb.build();			
			
			return object;
		}

		/**
		 * Adds one node per descriptor in sorted order and returns the related object types that
		 * were neither defined in typeMap nor in progress at the time each was met.
		 */
		private List<String> populateObjectNode(SObjectSchema schema, CROM parent, boolean traverseParents, boolean traverseChildren) {
			List<String> typesToBuild = Lists.newArrayList();
			for(CromChild child : collectChildNodeDescriptors(schema, traverseParents, traverseChildren)) {
				// Stays null for plain fields, so only relationship nodes contribute types to
				// build.
				String objectTypeToBuild = null;
				
				if(child instanceof FieldNode) {
					CromUtils.addField(((FieldNode) child).getField(), parent);
				} else if(child instanceof ChildNode) {
					SObjectSchema.Child relationship = ((ChildNode) child).getChild();
					objectTypeToBuild = relationship.getObjectType();
					buildRelationshipNode(parent, relationship.getName(), objectTypeToBuild, true);
				} else if(child instanceof ParentNode) {
					ParentNode node = (ParentNode) child;
					objectTypeToBuild = node.getObjectType();
					buildRelationshipNode(parent, node.getName(), objectTypeToBuild, false);
				}
				
				// Skipping types that are already defined or still being built is what stops
				// relationship cycles, for example a type whose parent is itself, from being
				// queued again.
				if(objectTypeToBuild != null && needsProcessing(objectTypeToBuild)) {
					typesToBuild.add(objectTypeToBuild);
				}
			}
			return typesToBuild;
		}

		/**
		 * Child relationships become optional collections (minUse 0, maxUse Integer.MAX_VALUE);
		 * parent relationships become optional single nodes (minUse 0, maxUse 1). Both are
		 * nillable, and the extension cast requires a CROM_Xml extension.
		 */
		private void buildRelationshipNode(CROM parent, String nodeName, String objectTypeToBuild, boolean isChild) {
			CROM relationship = createRelationCromNodeShell(parent, nodeName, objectTypeToBuild);
			CromUtils.makeNillable(relationship);
			CROM_Xml ext = (CROM_Xml) relationship.getExtension();
			ext.setMinUse(0);
			if(isChild) {
				// loop node type
				relationship.addType(CROM.CROM_t_Collection);
				ext.setMaxUse(Integer.MAX_VALUE);
			} else {
				// parent node type
				relationship.addType(CROM.CROM_t_Optional);
				ext.setMaxUse(1);
			}
		}
		
		/**
		 * Creates only the shell: an all-group element tagged with the related object's schema
		 * type. No fields are added to it; that type's content is built separately as a definition
		 * in typeMap.
		 */
		private CROM createRelationCromNodeShell(CROM parent, String relationName, String objectType) {
			CROM relationship = createElementInSObjectNamespace(parent, relationName);
			relationship.addType(CROM.CROM_t_AllGroup);
			
			CROM_Xml ext = (CROM_Xml) relationship.getExtension();
			ext.setSchemaType(objectType);
			ext.setSchemaTypeNamespace("urn:sobject.partner.soap.sforce.com");
			
			return relationship;
		}

		public Map<String, CROM> getTypeMap() {
			return typeMap;
		}

		/**
		 * Defines one level of types and then recurses on the types first met at that level, so
		 * related types are described breadth-first with one describeObjects call per level.
		 */
		private class TypeBuilder {
			
			public TypeBuilder(List<String> typesToBuild) {
				Predicate<String> predicate = new Predicate<String>() {

					public boolean apply(String objectType) {
						return needsProcessing(objectType);
					}
				};
				// The list is filtered again because some types may have been defined after it was
				// collected.
				this.typesToBuild = Lists.newArrayList(Iterables.filter(typesToBuild, predicate));
			}
			
			public void build() throws MappingTreeStructureException {
				// An empty level ends the recursion.
				if(typesToBuild.isEmpty()) {
					return;
				}
				
				try {
					buildThisLevel();
					buildNextLevel();					
				} catch (SalesforceException e) {
					throw new MappingTreeStructureException(e);
				}
			}

			private void buildThisLevel() throws SalesforceException {
				for(SObjectSchema schema : schemaProvider.describeObjects(typesToBuild)) {
					buildTypeDefinition(schema);
				}
			}
			
			/**
			 * The type stays in inProcess while its fields and parent relationships are added, so
			 * a reference back to itself is not queued. Child relationships are not expanded for
			 * type definitions. The node is created with a null parent and gets the all-group and
			 * type-definition types.
			 */
			private void buildTypeDefinition(SObjectSchema schema) {
				String typeName = schema.getName();
				inProcess.add(typeName);
				
				CROM node = createElementInSObjectNamespace(null, typeName);
				// all-group and global node types
				node.addType(CROM.CROM_t_AllGroup);
				node.addType(CROM.CROM_t_TypeDefinition);
				
				List<String> relatedTypes = populateObjectNode(schema, node, true, false);
				for(String relatedType : relatedTypes) {
					if(needsProcessing(relatedType)) {
						nextLevelTypes.add(relatedType);
					}
				}
				inProcess.remove(typeName);
				
				// typeMap is written only here, after the node is complete; from then on
				// needsProcessing treats the type as built.
				typeMap.put(RelationshipTreeBuilder.getFullTypeName(typeName), node);
			}

			private void buildNextLevel() throws MappingTreeStructureException {
				if(!nextLevelTypes.isEmpty()) {
					// The next level receives a copy of the set as a list, and its constructor
					// drops any entries defined in the meantime.
					new TypeBuilder(Lists.newArrayList(nextLevelTypes)).build();
				}
			}

			private final List<String> typesToBuild;
			/**
			 * Held in a set, so a type reached from several objects at the same level is queued
			 * only once.
			 */
			private final Set<String> nextLevelTypes = Sets.newHashSet();
		}

		/**
		 * True only when the type is absent from typeMap, checked by expanded name, and not in
		 * progress, checked by plain name.
		 */
		private boolean needsProcessing(String objectType) {
			return(!typeMap.containsKey(RelationshipTreeBuilder.getFullTypeName(objectType)) 
					&& !inProcess.contains(objectType));
		}

		private final SObjectSchema rootObject;
		private final SObjectSchemaProvider schemaProvider;
		/**
		 * Shared by every TypeBuilder level and returned by getTypeMap once build has finished.
		 */
		private final Map<String, CROM> typeMap = Maps.newHashMap();
		/**
		 * Plain names of the types whose definitions are currently being populated.
		 */
		private final Set<String> inProcess = Sets.newHashSet();
	}

	
	/**
	 * Describes one future child node. Its ordering sets the order of the children and, inside a
	 * TreeSet, also decides which names count as the same.
	 */
	private static abstract class CromChild implements Comparable<CromChild>, Nameable {

		/**
		 * Id sorts before everything else, and other names follow String.compareTo, which is
		 * case-sensitive. For example, Name, owner, Id, Account sorts to Id, Account, Name, owner,
		 * because uppercase letters sort before lowercase ones.
		 */
		public final int compareTo(CromChild that) {
			String thisName = getName();
			String thatName = that.getName();
			
			if (thisName.equals("Id")) {
				if (thatName.equals("Id")) {
					return 0;
				} else {
					return -1;
				}
			} else if (thatName.equals("Id")) {
				return 1;
			} else {
				return thisName.compareTo(thatName);
			}
		}

		@Override
		public String toString() {
			return Objects.toStringHelper(this).add("name", getName()).toString();
		}
	    
	}
	
	private static class FieldNode extends CromChild {
        
    	public FieldNode(SObjectSchema.Field field) {
			this.field = field;
		}

		public SObjectSchema.Field getField() {
			return field;
		}
		
        @Override
		public String getName() {
			return field.getName();
		}

		private final SObjectSchema.Field field;
    }

	private static class ChildNode extends CromChild {

		public ChildNode(SObjectSchema.Child child) {
			this.child = child;
		}

		public SObjectSchema.Child getChild() {
			return child;
		}

		@Override
		public String getName() {
			return child.getName();
		}

		private final SObjectSchema.Child child;
	}
	
	private static class ParentNode extends CromChild {

		public ParentNode(SObjectSchema.Parent parent) {
			this.parent = parent;
		}

		@Override
		public String getName() {
			return parent.getName();
		}

		public String getObjectType() {
			return parent.getObjectTypeInQuery();
		}

		private final SObjectSchema.Parent parent;	
	}

	private static Collection<CromChild> collectChildNodeDescriptors(SObjectSchema schema, boolean traverseParents, boolean traverseChildren) {
		// Fields are added first, then parents, then children. Because the TreeSet compares by
		// name only, any later descriptor whose name is already present is dropped, so a field
		// takes precedence over a relationship with the same name.
		Set<CromChild> nodeDescriptors = Sets.newTreeSet();
		for (SObjectSchema.Field field : schema.getFields()) {
			nodeDescriptors.add(new FieldNode(field));
		}
		
		if(traverseParents) {
			for(SObjectSchema.Parent parent : schema.getParents()) {
				nodeDescriptors.add(new ParentNode(parent));
			}
		}
		
		if(traverseChildren) {
			for(SObjectSchema.Child child : schema.getChildren()) {
				nodeDescriptors.add(new ChildNode(child));
			}
		}
		
		return nodeDescriptors;
	}
}
