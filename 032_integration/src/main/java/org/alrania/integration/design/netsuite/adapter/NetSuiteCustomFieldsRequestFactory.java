/*
 * Builds NetSuiteCustomFieldsRequest objects that list the NetSuite types whose custom fields must
 * be looked up, reading search rows, custom search definitions and the custom field definition
 * from the shared NetSuiteDefinitionDesign. The three package-level entry points each build a
 * request through a private helper and then call updateInfo before returning it, while the public
 * newCustomFieldSearchRow returns its request without that call. Search-row requests go through
 * retrieveCustomFieldSearchRow, which maps each row basic to an object name and expands a generic
 * custom search into one entry per subtype. Client requests first try to resolve one basic object
 * name and fall back to the search-row path only when none is found.
 */
package org.alrania.integration.design.netsuite.adapter;

import java.util.Map;

import org.alrania.integration.design.netsuite.cf.NetSuiteCustomFieldImplementedDefinition;
import org.alrania.integration.design.netsuite.cf.NetSuiteCustomFieldsRequest;
import org.alrania.integration.design.netsuite.config.NetSuiteConfig;
import org.alrania.integration.design.netsuite.config.NetSuiteCustomSearchSubtype;
import org.alrania.integration.design.netsuite.definition.NetSuiteDefinitionDesign;
import org.alrania.integration.design.netsuite.search.wsdl.NetSuiteDefinitionSearch;
import org.alrania.integration.design.netsuite.search.wsdl.NetSuiteSeachRow;
import org.alrania.integration.design.netsuite.search.wsdl.NetSuiteSeachRows;
import org.alrania.integration.design.util.XsdGlobalElementName;
import org.alrania.integration.jitterbitconnector.netsuite.NetSuiteConnectorObject;
import org.alrania.integration.jitterbitconnector.netsuite.NetSuiteCustomSearch;
import org.alrania.integration.jitterbitconnector.netsuite.NetSuiteCustomSearchDefinition;
import org.alrania.integration.jitterbitconnector.netsuite.NetSuiteSearchObjectName;

/**
 * Instances keep only the design definition; the adapters in this package create a new one for
 * each call.
 */
public class NetSuiteCustomFieldsRequestFactory
{
    /** Design netsuite definition */
    private final NetSuiteDefinitionDesign designDef;

    /**
     * Category key used with addObject when one basic object name is requested instead of the
     * basics of a search row.
     */
    private static final String basicCategory = "basic"; 

    /**
     * constructor.
     * 
     * @param designDef
     */
    NetSuiteCustomFieldsRequestFactory( NetSuiteDefinitionDesign designDef )
    {
        this.designDef = designDef; 
    }

    /**
     * Create a custom field request for the objectNames retrieved from @param objects.<br>
     * Note: returns null whenever objects are not standard objects.
     * 
     * @param objects The service objects used for server operation requests
     * 
     * @return a custom field request for the objectNames retrieved from @param objects
     */
    NetSuiteCustomFieldsRequest newNSCustomFieldsRequestServer( NetSuiteObjects objects )
    {
        // Non-standard objects get no server request; NetSuiteDesignAdapter then passes this null
        // on to the retriever and to ConnectorNetSuiteSchema.
        if( !objects.isStandardObject() )
        {
            return null;
        }

        // Both branches iterate objects.recordObjects: search rows expand their basics, while
        // record objects add each type local name directly.
        NetSuiteCustomFieldsRequest request = objects.isSearchRow() ? newCustomFieldSearchRow( objects ) :
            newRecordObjects( objects );
        // Runs once, after every object has been added, so the returned request already carries
        // its derived info.
        request.updateInfo();
        return request;
    }

    /**
     * Create a custom field request for the basic category of a search object.<br> 
     * 
     * @param object The NetSuiteConnectorObject for the search object request
     * 
     * @return a custom field request for the objectName retrieved from @param objects
     */
    NetSuiteCustomFieldsRequest newCFRequestSearchBasicStandard( NetSuiteConnectorObject object )
    {
        // Same pattern as the server request: the helper fills the request and updateInfo
        // completes it before it is returned.
        NetSuiteCustomFieldsRequest request = newCFRequestSearchBasicStandardImpl( object );
        request.updateInfo();
        return request;
    }

    /**
     * create a custom field request for the all objectNames retrieved from soap basics.
     * 
     * @param object The NetSuiteConnectorObject for the client request
     * @param standard true if the request is for standard field 
     * 
     * @return a custom field request for the objectName retrieved from @param objects
     */
    NetSuiteCustomFieldsRequest newCustomFieldRequestClient( NetSuiteConnectorObject object, boolean standard )
    {
        // The standard flag is passed through to every addObject call the helper makes.
        NetSuiteCustomFieldsRequest request = newCustomFieldRequestClientImpl( object, standard );
        request.updateInfo();
        return request;
    }

    private NetSuiteCustomFieldsRequest newRecordObjects( NetSuiteObjects objects )
    {
        NetSuiteCustomFieldImplementedDefinition netSuiteCustomFieldDefinition = this.designDef.getNetSuiteConfig().getNetSuiteCustomFieldDefinition();
        NetSuiteCustomFieldsRequest request = new NetSuiteCustomFieldsRequest( netSuiteCustomFieldDefinition );

        // Each record object adds one entry through the single-argument addObject, using its type
        // local name.
        for( NetSuiteObject ncObj : objects.recordObjects )
        {
            request.addObject( ncObj.getTypeLocalName() );
        }
        return request;
    }

    /**
     * get customFieldsRequest from NetSuite objects
     * @param objects
     * @return NetsuiteCustomFieldsRequest for the search rows of the objects
     */
    public NetSuiteCustomFieldsRequest newCustomFieldSearchRow( NetSuiteObjects objects )
    {
        // Public, and unlike the package-level entry points it does not call updateInfo, so a
        // caller that needs the derived info must call it.
        NetSuiteCustomFieldImplementedDefinition netSuiteCustomFieldDefinition = this.designDef.getNetSuiteConfig().getNetSuiteCustomFieldDefinition();
        NetSuiteCustomFieldsRequest request = new NetSuiteCustomFieldsRequest( netSuiteCustomFieldDefinition );

        for( NetSuiteObject sObj : objects.recordObjects )
        {
            // Called as a request (isRequest true), so basics are keyed by their element local
            // name; isStandard is false here.
            retrieveCustomFieldSearchRow( request, true, sObj.getTypeLocalName(), false );
        }
        return request;
    }

    /**
     * Adds the custom field objects of one search row to the request; isRequest chooses how each
     * entry is keyed and isStandard is passed through to addObject.
     */
    private void retrieveCustomFieldSearchRow( NetSuiteCustomFieldsRequest customFieldsRequest, boolean isRequest, String typeNameOrExpand, boolean isStandard )
    {
        NetSuiteSeachRows nsSeachRows = this.designDef.getNetSuiteDefinitionSearch().getNSSeachRows();
        NetSuiteCustomSearchDefinition netSuiteCustomSearchDefinition = this.designDef.getNetSuiteConfig().getNetSuiteCustomSearchDefinition();
        // A type name with no matching search row adds nothing and leaves the request unchanged.
        NetSuiteSeachRow nsSeachRow = nsSeachRows.getNSSeachRow( typeNameOrExpand );

        if( null == nsSeachRow )
        {
            return;
        }

        for( Map.Entry<String,XsdGlobalElementName> basicEntry : nsSeachRow.getRowBasics().entrySet() )
        {
            // Requests key each entry by the basic element's local name, while client responses
            // key it by the row-basics map key.
            String typeLocalName = isRequest ? basicEntry.getValue().getLocalName() : basicEntry.getKey();
            // Keys already in the request are skipped, so a repeated basic or a second row sharing
            // a key adds no further entries.
            if( customFieldsRequest.containsKey( typeLocalName ) )
            {
                continue;
            }

            String objectNameBasic = basicEntry.getValue().getLocalName();
            // The basic element name is turned into its object name before the custom search check
            // and the addObject calls.
            objectNameBasic = NetSuiteSearchObjectName.getObjectNameFromSearchRowBasic( objectNameBasic );

            // A generic custom search has no single object, so one entry per subtype is added
            // under the same key.
            if( netSuiteCustomSearchDefinition.isGenericCustomSearch( objectNameBasic ) )
            {
                NetSuiteCustomSearch netSuiteCustomSearch = netSuiteCustomSearchDefinition.get( objectNameBasic );
                for( Map.Entry<String,NetSuiteCustomSearchSubtype> subTypeEntry : netSuiteCustomSearch.getSubTypes().entrySet() )
                {
                    NetSuiteCustomSearchSubtype subtype = subTypeEntry.getValue();
                    // Takes the first search-response object name of the subtype; the list must
                    // hold at least one name.
                    String actualObjectName = subtype.getSearchResponseObjectNames().get( 0 );
                    customFieldsRequest.addObject( isStandard, typeLocalName, actualObjectName );
                }
            }
            else
            {
                customFieldsRequest.addObject( isStandard, typeLocalName, objectNameBasic );
            }
        }
    }

    /**
     * Client requests add either one basic entry or the full set of search-row basics, chosen by
     * whether a basic object name resolves.
     */
    private NetSuiteCustomFieldsRequest newCustomFieldRequestClientImpl( NetSuiteConnectorObject object, boolean standard )
    {
        NetSuiteCustomFieldImplementedDefinition netSuiteCustomFieldDefinition = this.designDef.getNetSuiteConfig().getNetSuiteCustomFieldDefinition();
        NetSuiteCustomFieldsRequest request = new NetSuiteCustomFieldsRequest( netSuiteCustomFieldDefinition );

        // A non-null name means one basic entry is enough; null sends the object down the
        // search-row path.
        String basicObjectName = getBasicObjectName( object );
        boolean isStandardObject = !object.isCustomObject();

        if( null == basicObjectName )
        {
            // The objects creator is built only on this path, to find the search object name and
            // from it the search row type name.
            NetSuiteObjectsCreator creator = new NetSuiteObjectsCreator( this.designDef.getNetSuiteDefinition().getDefinitionConnector(),
                                                                         this.designDef.getNetSuiteConfig() );
            // get search row type
            String searchObjectName = creator.getSearchObjectName( object );
            String typeRowName = NetSuiteObjectsCreator.getTypeSearchRowType( isStandardObject, searchObjectName );

            // isRequest is false, so basics are keyed by map key, and the caller's standard flag
            // is passed through.
            retrieveCustomFieldSearchRow( request, false, typeRowName, standard );
        }
        else
        {
            request.addObject( standard, basicCategory, basicObjectName );
        }
        return request;
    }

    /**
     * Returns null for custom objects, for generic or unknown custom searches and for objects with
     * an advanced search; otherwise it returns a custom search's first response object name or the
     * basic row name derived from the object name.
     */
    private String getBasicObjectName( NetSuiteConnectorObject object )
    {
        NetSuiteDefinitionSearch netSuiteSearch = this.designDef.getNetSuiteDefinitionSearch();
        NetSuiteConfig nsConfig = this.designDef.getNetSuiteConfig();
        NetSuiteSeachRows nsSeachRows = netSuiteSearch.getNSSeachRows();
        NetSuiteCustomSearchDefinition netSuiteCustomSearchDefinition = nsConfig.getNetSuiteCustomSearchDefinition();

        // Custom objects skip the basic path even though the lookups above have already run.
        if( object.isCustomObject() )
        {
            return null;
        }

        String objectNameOrKey = object.getName();
        if( object.isCustomSearch() )
        {
            String customFieldObjectName = getCustomFieldObjectName( netSuiteCustomSearchDefinition,
                                                                     object.getKey() );
            if( null != customFieldObjectName )
            {
                return customFieldObjectName;
            }
        }
        else if( !nsSeachRows.hasAdvancedSearch( objectNameOrKey ) )
        {
            // Objects without an advanced search map straight from their name to the basic row
            // name.
            return NetSuiteSearchObjectName.getSearchRowFromObjectName( objectNameOrKey );
        }
        // Reached for a custom search with no usable object name or for an object that has an
        // advanced search.
        return null;
    }

    private NetSuiteCustomFieldsRequest newCFRequestSearchBasicStandardImpl( NetSuiteConnectorObject object )
    {
        NetSuiteCustomFieldImplementedDefinition netSuiteCustomFieldDefinition = this.designDef.getNetSuiteConfig().getNetSuiteCustomFieldDefinition();
        NetSuiteCustomFieldsRequest request = new NetSuiteCustomFieldsRequest( netSuiteCustomFieldDefinition );

        String objectName = getCFRequestSearchBasicNameStandard( object );
        // A null name leaves the request empty instead of adding a basic entry.
        if( null != objectName )
        {
            request.addObject( false, basicCategory, objectName );
        }
        return request;
    }

    /**
     * Unlike getBasicObjectName, this falls back to the object's name for custom objects and for
     * unresolved custom searches, so it returns null only when that name is null.
     */
    private String getCFRequestSearchBasicNameStandard( NetSuiteConnectorObject object )
    {
        String objectNameOrKey;
        if( object.isCustomObject() )
        {
            objectNameOrKey = object.getName();
            return objectNameOrKey;
        }

        NetSuiteCustomSearchDefinition netSuiteCustomSearchDefinition = this.designDef.getNetSuiteConfig().getNetSuiteCustomSearchDefinition();
        if( object.isCustomSearch() )
        {
            String customFieldObjectName = getCustomFieldObjectName( netSuiteCustomSearchDefinition,
                                                                     object.getKey() );
            if( null != customFieldObjectName )
            {
                return customFieldObjectName;
            }
        }
        objectNameOrKey = object.getName();
        return objectNameOrKey;
    }

    /**
     * Returns null for a generic custom search or an unknown key; otherwise it returns the first
     * search-response object name of the subtype stored under the same key.
     */
    private static String getCustomFieldObjectName( NetSuiteCustomSearchDefinition netSuiteCustomSearchDefinition, String key )
    {
        if( netSuiteCustomSearchDefinition.isGenericCustomSearch( key ) )
        {
            return null;
        }
        NetSuiteCustomSearch netSuiteCustomSearch = netSuiteCustomSearchDefinition.getNetSuiteCustomSearch( key );
        if( null != netSuiteCustomSearch )
        {
            NetSuiteCustomSearchSubtype netSuiteCustomSearchSubtype = netSuiteCustomSearch.get( key );
            // The subtype is looked up with the same key as the search itself, and get(0) takes
            // its first response object name.
            return netSuiteCustomSearchSubtype.getSearchResponseObjectNames().get( 0 );
        }
        return null;
    }
}
