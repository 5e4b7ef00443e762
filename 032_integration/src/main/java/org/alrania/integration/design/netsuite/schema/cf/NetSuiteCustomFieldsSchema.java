/*
 * Produces the modified schemas for one object's custom fields and adds them to the shared
 * ConnectorNetSuiteCustomFieldSchema. First the CustomFieldList type from the definition's custom
 * field namespace becomes a per-object list type naming each field. Then each field's own NetSuite
 * type schema becomes a field type for the object. Schemas are added in that order: the list type
 * first, then one per field in list order.
 */
package org.alrania.integration.design.netsuite.schema.cf;

import java.util.List;

import org.alrania.integration.design.netsuite.cf.ConnectorCustomFieldSchema;
import org.alrania.integration.design.netsuite.cf.NetSuiteCustomFieldImplementedObject;
import org.alrania.integration.design.netsuite.cf.NetSuiteCustomFieldTypeConverter;
import org.alrania.integration.design.netsuite.definition.NetSuiteDefinitionDesign;
import org.alrania.integration.design.netsuite.schema.ConnectorNetSuiteCustomFieldSchema;
import org.alrania.integration.design.util.XsdGlobalElementName;

public class NetSuiteCustomFieldsSchema{

	private final NetSuiteDefinitionDesign def;
	private final NetSuiteCustomFieldTypeConverter typeConverter; 
	private final String objectTypeName;
	
	final List<ConnectorCustomFieldSchema> customfields;
	final ConnectorNetSuiteCustomFieldSchema modifiedSchemas;
	final boolean isSearchRow;
	
	public NetSuiteCustomFieldsSchema(boolean isSearchRow, String objectTypeName, List<ConnectorCustomFieldSchema> customfields, ConnectorNetSuiteCustomFieldSchema modifiedSchemas, NetSuiteDefinitionDesign def){
		this.def = def;
		// Read from the definition's NetSuite config when this object is built, so def must not be
		// null.
		this.typeConverter = def.getNetSuiteConfig().getNSCustomFieldTypeConverter();
		this.isSearchRow = isSearchRow;
		this.objectTypeName = objectTypeName;
		this.customfields = customfields;
		this.modifiedSchemas = modifiedSchemas;
	}

	public void buildSchemas(){
		final String customfieldlistTypeNameSpace = NetSuiteCustomFieldImplementedObject.getCustomFieldListComplexTypeNamespace(def.getNetSuiteDefinition());
		
		final String oldCustomFieldListSchema = getSchema(XsdGlobalElementName.newType(customfieldlistTypeNameSpace, "CustomFieldList"));
		final String modifiedTopSchema = new NetSuiteCustomFieldsSchemaTransformer(objectTypeName, oldCustomFieldListSchema, customfields).getModifiedSchema();
		modifiedSchemas.add(modifiedTopSchema);
		
		// An empty field list still adds the list type, which then holds no field elements, and
		// adds nothing else.
		for(ConnectorCustomFieldSchema customField : customfields){
			String schema = getSchema(customField.getNetsuiteType(customfieldlistTypeNameSpace));
			String modifiedFieldSchema = new NetSuiteCustomFieldSchemaTransformer(isSearchRow, objectTypeName, schema, customField).getModifiedSchema();
			modifiedSchemas.add(modifiedFieldSchema);
		}
	}
	
	private String getSchema(XsdGlobalElementName name){
		// Returns the XML text of the named global type from the definition's NetSuite schema.
		return def.getNetSuiteDefinition().getNetSuiteSchemaGlobalElementExists(name).getXmlString(); 
	}
}
