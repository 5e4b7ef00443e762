/*
 * Lists the mapping tree roots that a configuration resolves to concrete paths. Each constant
 * carries a key, and the XML configuration looks up that key among the element names under
 * TreeMapper.
 */
package org.alrania.integration.salesforce.config;

/**
 * Mapping tree paths appearing in the Salesforce&trade; configuration.
 *
 * @see SalesforceConfig#getMappingTreePath(MappingTreePath)
 */
public enum MappingTreePath
{
    REQUEST_HEADER("RequestHeader"),
    REQUEST_BODY("RequestBody"),
    RESPONSE_BODY("ResponseBody"),

    REQUEST_HEADER_IN_RESPONSE("RequestHeaderInResponse"),
    REQUEST_BODY_IN_RESPONSE("RequestBodyInResponse");

    private final String key;

    private MappingTreePath(String key)
    {
        this.key = key;
    }

    String getKey()
    {
        return key;
    }
}
