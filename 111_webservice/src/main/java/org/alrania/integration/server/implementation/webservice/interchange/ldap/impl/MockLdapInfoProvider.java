/*
 * Serves fixed LDAP schema data through the LdapInfoProvider callbacks without contacting any
 * directory. getObjectClasses always hands the same six object class definitions to its callback.
 * getLdapStructures builds one generated structure per requested class through
 * DummyStructureFactory, and every structure gets the same three string attributes.
 * getLdapMappingStructure passes the work to a MappingStructureBuilder factory, picked by whether
 * a response structure is wanted. Each of these methods calls its callback on the calling thread
 * before it returns.
 */
package org.alrania.integration.server.implementation.webservice.interchange.ldap.impl;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.Random;

import org.alrania.integration.client.mapping.serverapi.GetMappingStructureCallback;
import org.alrania.integration.client.mapping.serverapi.ldap.GetLdapStructuresCallback;
import org.alrania.integration.client.mapping.serverapi.ldap.GetObjectClassesCallback;
import org.alrania.integration.client.mapping.serverapi.ldap.LdapClassSearchParameters;
import org.alrania.integration.client.mapping.serverapi.ldap.LdapInfoProvider;
import org.alrania.integration.client.mapping.serverapi.ldap.LdapStructureSearchParameters;
import org.alrania.integration.data.structure.LdapStructure;
import org.alrania.integration.ldap.structure.AttributeCardinality;
import org.alrania.integration.ldap.structure.AttributeDataType;
import org.alrania.integration.ldap.structure.AttributeSyntaxInfo;
import org.alrania.integration.ldap.structure.AttributeUse;
import org.alrania.integration.ldap.structure.LdapStructureAttributeBuilder;
import org.alrania.integration.ldap.structure.NumericOid;
import org.alrania.integration.ldap.structure.ObjectClassDefinition;
import org.alrania.integration.ldap.structure.ObjectClassStructure;
import org.alrania.integration.ldap.structure.ObjectClassStructureBuilder;
import org.alrania.integration.ldap.structure.ObjectClassType;

/**
 * Mock implementation of the ldap info provider.
 */
public final class MockLdapInfoProvider implements LdapInfoProvider {
	
	private static final boolean LOTS_OF_CLASSES = false;

	/**
	 * Response structures go to the target factory and all others to the source factory; the
	 * chosen factory's create reports its result to the callback.
	 */
	@Override
	public void getLdapMappingStructure(
		LdapStructure source,
		boolean isResponseStructure,
		GetMappingStructureCallback callback) {
		
		(isResponseStructure ? MappingStructureBuilder.newTargetStructureFactory()
				: MappingStructureBuilder.newSourceStructureFactory()).create(source, callback);
	}

	@Override
	public void getObjectClasses(
		LdapClassSearchParameters params,
		GetObjectClassesCallback callback) {
		
		// The search parameters are never read, so every search returns this list, in this order.
		List<ObjectClassDefinition> names = Lists.newArrayList();
		names.add(new ObjectClassImpl("0.9.2342.19200300.100.4.5", "account"));
		names.add(new ObjectClassImpl("1.2.840.113556.1.3.23", "container"));
		names.add(new ObjectClassImpl("2.5.6.7", "organizationalPerson"));
		names.add(new ObjectClassImpl("2.5.6.6", "person"));
		names.add(new ObjectClassImpl("2.5.6.0", "top"));
		names.add(new ObjectClassImpl("1.2.840.113556.1.5.9", "user"));
		
		// The array is sized from the list, so toArray fills it in place and the callback receives
		// exactly six entries.
		ObjectClassDefinition[] array = new ObjectClassDefinition[names.size()];
		names.toArray(array);
		callback.objectClassesRetrieved(array);
	}

	private static final String getRandomName() {		
		Random r = new Random();
		int length = 4 + r.nextInt(25);
		StringBuilder buf = new StringBuilder();
		for (int i = 0; i < length; ++i) {
			buf.append((char) ('a' + r.nextInt(26)));
		}
		return buf.toString();
	}

	@Override
	public void getLdapStructures(
		LdapStructureSearchParameters params,
		GetLdapStructuresCallback callback) {
		
		// Index i of the result holds the structure for requested class i. For example, a request
		// for two classes yields an array of length 2. An empty request passes an empty array to
		// the callback.
		final int n = params.getObjectClasses().length;
		ObjectClassStructure[] result = new ObjectClassStructure[n];
		
		DummyStructureFactory gen = new DummyStructureFactory();
		for (int i = 0; i < n; ++i) {
			// Each requested class is identified only by its toString text, which becomes both the
			// OID and the name of the generated structure.
			String oc = params.getObjectClasses()[i].toString();
			result[i] = gen.newStructure(oc);
		}

		callback.structuresRetrieved(result);
	}

	/**
	 * Dummy class, generates a dummy class structure for tests.
	 */
	private static final class DummyStructureFactory {
		
		/**
		 * The given name is used both as the NumericOid and as the display name. FirstName and
		 * LastName are added as required single-valued attributes, and Phone as an optional
		 * multi-valued one.
		 */
		public ObjectClassStructure newStructure(String name) {
			ObjectClassStructureBuilder builder = new ObjectClassStructureBuilder();
			builder.setOid(new NumericOid(name));
			builder.setName(name);

			addAttribute(builder, "FirstName", AttributeUse.REQUIRED, AttributeCardinality.ONE);
			addAttribute(builder, "LastName", AttributeUse.REQUIRED, AttributeCardinality.ONE);
			addAttribute(builder, "Phone", AttributeUse.OPTIONAL, AttributeCardinality.MANY);

			return builder.getStructure();
		}

		private void addAttribute(
				ObjectClassStructureBuilder builder, 
				String attributeName, 
				AttributeUse attributeUse, 
				AttributeCardinality attributeCardinality) {
			
			LdapStructureAttributeBuilder attribute = new LdapStructureAttributeBuilder();
			// Every generated attribute gets the same OID, so within a structure the attributes
			// differ only by name, use and cardinality.
			attribute.setOid(new NumericOid("1.2.3.4.5"));
			attribute.setName(attributeName);
			// Every attribute gets the same fixed syntax, reported with data type STRING.
			attribute.setSyntaxInfo(new AttributeSyntaxInfo() {
				
				@Override
				public String getOid() {
					return "1.3.6.1.4.1.1466.115.121.1.40";
				}
				
				@Override
				public String getDescription() {
					return "Octet String";
				}
				
				@Override
				public AttributeDataType getDataType() {
					return AttributeDataType.STRING;
				}
			});
			attribute.setUse(attributeUse);
			attribute.setCardinality(attributeCardinality);
			
			builder.addAttribute(attribute.getAttribute());
		}
	}
	
	/**
	 * Equality compares OIDs with any ObjectClassDefinition, so it can match instances of other
	 * implementations.
	 */
	private static final class ObjectClassImpl implements ObjectClassDefinition {

		private final NumericOid oid;
		private final String name;
		
		public ObjectClassImpl(String oid, String name) {
			this.oid = new NumericOid(oid);
			this.name = name;
		}
		
		@Override
		public String getDescription() {
			return "This is a dummy description of the class " + name;
		}

		@Override
		public String getName() {
			return this.name;
		}

		@Override
		public NumericOid getOid() {
			return this.oid;
		}

		@Override
		public ObjectClassType getType() {
			// Every mock class reports itself as structural and never obsolete.
			return ObjectClassType.STRUCTURAL;
		}

		@Override
		public boolean isObsolete() {
			return false;
		}
		
		@Override
		public boolean equals(Object o) {
			if (o == this) {
				return true;
			} else if (o instanceof ObjectClassDefinition) {
				return oid.equals(((ObjectClassDefinition)o).getOid());
			} else {
				return false;
			}
		}
		
		@Override
		public int hashCode() {
			return name.hashCode();
		}
	}
}
