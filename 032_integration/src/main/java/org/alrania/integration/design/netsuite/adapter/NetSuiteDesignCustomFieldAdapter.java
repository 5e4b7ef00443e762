/*
 * Answers two design-time questions about custom fields: which customization types a selected
 * object needs, through getCustomFieldKey, and which custom fields a search object has, through
 * getSearchCustomFields. Both test for custom objects first, and standard objects then go through
 * NetSuiteCustomFieldsRequestFactory and the retrievers built on the lookup factory.
 */
package org.alrania.integration.design.netsuite.adapter;

import com.google.common.collect.Sets;

import java.util.Set;

import org.alrania.integration.design.netsuite.cf.ConnectorNetSuiteCustomFields;
import org.alrania.integration.design.netsuite.cf.NetSuiteCustomFieldImplementedDefinition;
import org.alrania.integration.design.netsuite.cf.NetSuiteCustomFieldsRequest;
import org.alrania.integration.design.netsuite.cf.NetSuiteCustomFieldsRetrieverCustomObject;
import org.alrania.integration.design.netsuite.cf.NetSuiteCustomFieldsRetrieverObject;
import org.alrania.integration.design.netsuite.definition.NetSuiteDefinitionDesign;
import org.alrania.integration.design.netsuite.lookup.NetSuiteCustomFieldsLookupIFactory;
import org.alrania.integration.jitterbitconnector.netsuite.NetSuiteConnectorObject;

/**
 * Retrieves the custom fields and custom field keys for a given object.
 * 
 */
public class NetSuiteDesignCustomFieldAdapter
{
    /** Design netsuite definition */
    private final NetSuiteDefinitionDesign designDef;

    /** NetSuite custom fields lookup factory */
    private final NetSuiteCustomFieldsLookupIFactory factory;

    public NetSuiteDesignCustomFieldAdapter( NetSuiteDefinitionDesign designDef, NetSuiteCustomFieldsLookupIFactory factory )
    {
        this.designDef = designDef;
        this.factory = factory;
    }

    /**
     * get set of key for the NetSuiteCustomFieldsRequest
     * 
     * @param designDef NetSuiteDefinitionDesign
     * @param object selected operation object
     * 
     * @return Set of custom field lookupNames
     */
    public static Set<String> getCustomFieldKey( NetSuiteDefinitionDesign designDef, NetSuiteSelectedObject object )
    {
        // Delete operations need no custom fields, so the empty set is returned as is.
        Set<String> keys = Sets.newHashSet();

        if( object.isDelete() )
        {
            return keys;
        }

        String name = object.getNetSuiteConnectorObject().getName();

        if( object.isCustomObject() )
        {
            // A custom object uses its own name as its only key, and no request is built.
            keys.add( name );
            return keys;
        }

        if( object.isSearch() )
        {
            // Searches build a client request with standard set to true, which adds either one
            // basic entry or the search-row basics.
            NetSuiteCustomFieldsRequestFactory factory = new NetSuiteCustomFieldsRequestFactory( designDef );
            NetSuiteCustomFieldsRequest request = factory.newCustomFieldRequestClient( object.getNetSuiteConnectorObject(), true );
            return request.getCustomizationTypes();
        }

        // Other operations request the object by name directly, and updateInfo must run before the
        // customization types are read.
        NetSuiteCustomFieldImplementedDefinition netSuiteCustomFieldDefinition = designDef.getNetSuiteConfig().getNetSuiteCustomFieldDefinition();
        NetSuiteCustomFieldsRequest request = new NetSuiteCustomFieldsRequest( netSuiteCustomFieldDefinition );
        request.addObject( name );
        request.updateInfo();
        return request.getCustomizationTypes();
    }

    public ConnectorNetSuiteCustomFields getSearchCustomFields( String objectName )
    {
        // Defaults to the client request with standard false.
        return getSearchCustomFields( objectName, false );
    }

    public ConnectorNetSuiteCustomFields getSearchCustomFields( String objectName, boolean standard )
    {
        // The name is wrapped in a connector object only to test whether it is custom; custom
        // objects are then fetched by name without any request.
        NetSuiteConnectorObject object = new NetSuiteConnectorObject( objectName );
        if( object.isCustomObject() )
        {
            return new NetSuiteCustomFieldsRetrieverCustomObject( this.factory, object.getName() ).retrieve();
        }
        NetSuiteCustomFieldsRequestFactory factory = new NetSuiteCustomFieldsRequestFactory( this.designDef );
        // standard true asks only for the basic category entry, while false builds the full client
        // request with standard false.
        NetSuiteCustomFieldsRequest request = standard ? factory.newCFRequestSearchBasicStandard( object ) :
            factory.newCustomFieldRequestClient( object, false );
        // The retriever runs the lookup for whatever entries the chosen request holds.
        return new NetSuiteCustomFieldsRetrieverObject( this.factory, request ).retrieve();
    }
}
