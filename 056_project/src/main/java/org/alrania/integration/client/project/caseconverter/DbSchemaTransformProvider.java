/*
 * Chooses the DbSchemaTransform for one side of a mapping. The conversion to SQL Server returns
 * one shared transform with no schema. The conversions to Oracle read the login of the referenced
 * source or target entity from its XML file in the project's Data folder and upper-case it to get
 * the schema name. They cache the transform by entity ID, so each file is parsed at most once per
 * provider.
 */
package org.alrania.integration.client.project.caseconverter;

import com.google.common.collect.Maps;

import java.util.Map;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.alrania.integration.data.SourceTarget;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.io.Folder;
import org.alrania.xml.dom.DomParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/*
 Supplies the DbSchemaTransform to apply to the source or target of a mapping, depending on
 the conversion.
*/
abstract class DbSchemaTransformProvider {
	
	public abstract DbSchemaTransform getTransform(Element mappingElement, SourceTarget sourceOrTarget) throws Exception;
	
	public static DbSchemaTransformProvider newProvider(Conversion conversion, Folder projectRoot) {
		// Both Oracle conversions use ToOracle, which picks the DbSchemaTransform factory from the
		// stored conversion.
		switch (conversion) {
		case SQL_SERVER_TO_ORACLE:
		case ORACLE_TO_ORACLE:
			return new ToOracle(conversion, projectRoot);
		case ORACLE_TO_SQL_SERVER:
			return new ToSqlServer();
		default:
			throw new AssertionError();
		}
	}
	
	private static class ToSqlServer extends DbSchemaTransformProvider {
		
		private final DbSchemaTransform instance;
		
		public ToSqlServer() {
			this.instance = DbSchemaTransform.oracleToSqlServer();
		}
		
		@Override
		/*
		 The same transform serves every source and target, since no schema name is needed.
		*/
		public DbSchemaTransform getTransform(Element mappingElement, SourceTarget user) throws Exception {
			return instance;
		}
		
	}
	
	private static class ToOracle extends DbSchemaTransformProvider {
		
		private final Conversion conversion;
		private final Folder projectRoot;
		/**
		 * Set on each getTransform call and read by the helpers it calls, so concurrent calls on
		 * one instance would overwrite each other's side.
		 */
		private SourceTarget sourceOrTarget;
		private final Map<String, DbSchemaTransform> knownTransforms; // contains only non-null values
		
		public ToOracle(Conversion conversion, Folder projectRoot) {
			assert (conversion == Conversion.SQL_SERVER_TO_ORACLE
				|| conversion == Conversion.ORACLE_TO_ORACLE);
			this.conversion = conversion;
			this.projectRoot = projectRoot;
			this.knownTransforms = Maps.newHashMap();
		}
		
		@Override
		public DbSchemaTransform getTransform(Element mappingElement, SourceTarget sourceOrTarget) throws Exception {
			this.sourceOrTarget = sourceOrTarget;
			String id = getSourceOrTargetId(mappingElement);
			// Keyed by ID alone, not by side. A miss builds and stores a transform, and because
			// failures throw instead of returning null, nothing null is ever cached.
			DbSchemaTransform transform = knownTransforms.get(id);
			if (transform == null) {
				transform = createNewTransform(id);
				knownTransforms.put(id, transform);
			}
			return transform;
		}
		
		private String getSourceOrTargetId(Element mappingElement) {
			switch (sourceOrTarget) {
			case Source:
				return mappingElement.getAttribute("sourceId");
			case Target:
				return mappingElement.getAttribute("targetId");
			default:
				throw new AssertionError();
			}
		}
		
		private DbSchemaTransform createNewTransform(String id) throws Exception {
			String userName = fetchSchemaNameFromLoginName(id);
			switch (conversion) {
			case SQL_SERVER_TO_ORACLE:
				return DbSchemaTransform.sqlServerToOracle(userName);
			case ORACLE_TO_ORACLE:
				return DbSchemaTransform.oracleSchemaChange(userName);
			default:
				throw new AssertionError();
			}
		}
		
		// the schema name is the upper-cased login of the source or target
		private String fetchSchemaNameFromLoginName(String id) throws Exception, XPathExpressionException {
			EntityType type = (sourceOrTarget == SourceTarget.Source) ? EntityType.Source : EntityType.Target;
			// For a target with ID 42, this reads Data/Target/42.xml under the project root.
			Document entityDocument = DomParser.parseFile(projectRoot.subFolder("Data").subFolder(type.name())
				.getFile(id + ".xml"));
			
			NodeList nodes = (NodeList) XPathFactory.newInstance().newXPath()
				.evaluate("/Entity/Location/Data/Properties/Item[@key='login']", entityDocument, XPathConstants.NODESET);
			
			// A missing login throws before anything is cached, so a later call for the same ID
			// reads the file again.
			if (nodes.getLength() == 0) {
				throw new Exception("The user name has not been defined for the source or target with ID " + id);
			}
			Element login = (Element) nodes.item(0);
			// Only the first matching item counts; a login of sales gives schema SALES, while an
			// item with no value attribute gives an empty schema, which transformTableName treats
			// as no schema.
			return login.getAttribute("value").toUpperCase();
		}
		
	}
	
}
