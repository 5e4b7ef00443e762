/*
 * Turns NetSuite configuration XML into a NetSuiteConfig. The XML is first parsed into a
 * NetSuiteConfigSetting. If any of the setting's four required lists is empty, a
 * ConnectorNetSuiteDefinitionError carrying the setting's message is thrown before anything is
 * built. Otherwise three lookup structures are built from the setting (custom searches, custom
 * field objects and a type converter) and passed with the two cache sizes to the NetSuiteConfig
 * constructor.
 */
package org.alrania.integration.server.netsuite.config;

import org.alrania.integration.design.exception.ConnectorNetSuiteDefinitionError;
import org.alrania.integration.design.netsuite.cf.NetSuiteCustomFieldImplementedDefinition;
import org.alrania.integration.design.netsuite.cf.NetSuiteCustomFieldImplementedObject;
import org.alrania.integration.design.netsuite.cf.NetSuiteCustomFieldType;
import org.alrania.integration.design.netsuite.cf.NetSuiteCustomFieldTypeConverter;
import org.alrania.integration.design.netsuite.config.NetSuiteConfig;
import org.alrania.integration.design.netsuite.config.NetSuiteCustomFieldObject;
import org.alrania.integration.jitterbitconnector.netsuite.NetSuiteCustomSearchDefinition;

public class NetSuiteConfigFactory {

    public static NetSuiteConfig create(String xml) {
        NetSuiteConfigSetting setting = NetSuiteConfigParser.parseString(xml);
        return create(setting);
    }

    public static NetSuiteConfig create(NetSuiteConfigSetting setting) {
        // getMissingErrorMessage returns null only when every list has entries, so the builders
        // below can assume non-empty input.
        String error = setting.getMissingErrorMessage();
        if (error != null)
            throw new ConnectorNetSuiteDefinitionError(error);
            
        NetSuiteCustomSearchDefinition customSearch = buildNetSuiteCustomSearch(setting);
        NetSuiteCustomFieldImplementedDefinition customField = 
                buildCustomFieldImplemented(setting);
        NetSuiteCustomFieldTypeConverter converter = buildNSCustomFieldTypeConverter(setting);

        return new NetSuiteConfig(setting.getExecutionCacheSize(), setting.getDesignCacheSize(),
                customField, customSearch, converter);
    }

    private static NetSuiteCustomSearchDefinition buildNetSuiteCustomSearch(NetSuiteConfigSetting setting) {
        NetSuiteCustomSearchDefinition ns = new NetSuiteCustomSearchDefinition();
        // Entries arrive item first, then transaction, each category starting with its base
        // object, as produced by NetSuiteCustomSearch.getConfigs.
        for (NetSuiteCustomSearch cs : NetSuiteCustomSearch.getConfigs(setting)) {
            ns.put(cs.getSearchNetSuiteObject(), cs.getSearchObject(),
                    cs.getSearchNetSuiteSubtype(), cs.getSearchResponseObjectNames());
        }
        return ns;
    }

    private static NetSuiteCustomFieldImplementedDefinition buildCustomFieldImplemented(
            NetSuiteConfigSetting setting) {
        NetSuiteCustomFieldImplementedDefinition def = new NetSuiteCustomFieldImplementedDefinition();
        // Each configured object is registered twice under its object name: once as an implemented
        // object with its column name, and once with its customization type and the object and
        // column it applies to.
        for (NetSuiteCustomFieldObject cfo : setting.getCustomFieldObjects()) {
            NetSuiteCustomFieldImplementedObject enabled = new NetSuiteCustomFieldImplementedObject(
                    cfo.getObjectName(), cfo.getObjectColumnName());
            def.putCustomFieldObjects(cfo.getObjectName(), enabled);
            def.putCustomFieldApplyObjects(cfo.getObjectName(), cfo.getGetCustomizationType(),
                    cfo.getAppliesToObject(), cfo.getAppliesToObjectColumn(),
                    cfo.getObjectColumnName());
        }
        return def;
    }

    static NetSuiteCustomFieldTypeConverter buildNSCustomFieldTypeConverter(NetSuiteConfigSetting setting) {
        NetSuiteCustomFieldTypeConverter converter = new NetSuiteCustomFieldTypeConverter();
        for (NetSuiteCustomFieldType fieldtype : setting.getCustomFieldTypes()) {
            // The converter is keyed by each type's field type value, which the type handler reads
            // from the type element of the XML.
            converter.put(fieldtype.getFieldType(), fieldtype);
        }
        return converter;
    }

}
