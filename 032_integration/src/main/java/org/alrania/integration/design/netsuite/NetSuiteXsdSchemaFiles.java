package org.alrania.integration.design.netsuite;

import com.google.common.collect.Maps;

import java.util.Map;

/**
 * POJO representing the name of Xsd schema's of request and response.
 *  
 */
public class NetSuiteXsdSchemaFiles
{
    /** Xsd request schema name */
    private final String requestMainSchemaFilename;

    /** Xsd response schema name */
    private final String responseMainSchemaFilename;

    /** Request root element expandname */
    private final String requestRootElementExpandedName;

    /** Response root element expandname */
    private final String responseRootElementExpandedName;

    /** Map (filename and schema) of NetSuite schema's */
    private final Map<String,String> schemaFileMaps;

    /**
     * constructor with Schema requestSchema, Schema responseSchema
     * 
     * @param requestSchema Xsd schema of request
     * @param requestRootElementExpandedName
     * @param responseSchema Xsd schema of response
     * @param responseRootElementExpandedName
     */
    public NetSuiteXsdSchemaFiles( String requestSchema, String requestRootElementExpandedName, String responseSchema, String responseRootElementExpandedName )
    {
        // This constructor always names the main files req.xsd and res.xsd and stores the two
        // schema texts under those names in a new map.
        this.requestMainSchemaFilename = "req.xsd"; //$NON-NLS-1$
        this.responseMainSchemaFilename = "res.xsd"; //$NON-NLS-1$
        this.requestRootElementExpandedName = requestRootElementExpandedName;
        this.responseRootElementExpandedName = responseRootElementExpandedName;

        schemaFileMaps = Maps.newHashMap();
        schemaFileMaps.put( requestMainSchemaFilename, requestSchema );
        schemaFileMaps.put( responseMainSchemaFilename, responseSchema );
    }

    /**
     * constructor with the main schema names and a map of all schema files
     * 
     * @param requestMainSchemaFilename
     * @param requestRootElementExpandedName 
     * @param responseMainSchemaFilename
     * @param responseRootElementExpandedName
     * @param schemaFileMaps List of schemaFiles including the TypeDefinition
     */
    public NetSuiteXsdSchemaFiles( String requestMainSchemaFilename, String requestRootElementExpandedName, String responseMainSchemaFilename, String responseRootElementExpandedName,
        Map<String, String> schemaFileMaps )
    {
        // Names are taken as given, and empty strings are accepted; NetSuiteDesignAdapter passes
        // "" for the request side of a search.
        this.requestMainSchemaFilename = requestMainSchemaFilename;
        this.responseMainSchemaFilename = responseMainSchemaFilename;
        this.requestRootElementExpandedName = requestRootElementExpandedName;
        this.responseRootElementExpandedName = responseRootElementExpandedName;
        // The map is kept as passed, not copied, so later changes by the caller show through
        // getSchemaFileMaps().
        this.schemaFileMaps = schemaFileMaps;
    }

    /**
     * @return request main schema name 
     */
    public String getRequestMainSchemaFilename()
    {
        return requestMainSchemaFilename;
    }

    /**
     * @return requestRoot node expandName
     */
    public String getRequestRootElementExpandedName()
    {
        return requestRootElementExpandedName;
    }

    /**
     * @return response main schema name 
     */
    public String getResponseMainSchemaFilename()
    {
        return responseMainSchemaFilename;
    }

    /**
     * @return responseRoot node expandName
     */
    public String getResponseRootElementExpandedName()
    {
        return responseRootElementExpandedName;
    }

    /**
     * @return Map (filename and schema) of Schema files 
     */
    public Map<String,String> getSchemaFileMaps()
    {
        // Returns the stored map itself, so changes made through it alter this object.
        return schemaFileMaps;
    }
}
