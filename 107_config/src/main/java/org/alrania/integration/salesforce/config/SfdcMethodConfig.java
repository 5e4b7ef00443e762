package org.alrania.integration.salesforce.config;

/**
 * Configuration information related to a given Salesforce method.
 * 
 */
public interface SfdcMethodConfig
{
    /**
     * Retrieves the name of this Salesforce method.
     */
    String getMethodName();

    /**
     * Returns the name of the message describing this Salesforce method's
     * request, in the Salesforce WSDL.
     */
    String getInputMessageName();

    /**
     * Returns the name of the message describing this Salesforce method's
     * response, in the Salesforce WSDL.
     */
    String getOutputMessageName();

    /**
     * Returns the root path that the simple mapping tree representation
     * (SMTR) for this Salesforce method's request uses, or <code>null</code>
     * if the request doesn't have a SMTR.
     */
    String getSimpleRootPathInRequest();

    /**
     * Returns the root path that the simple mapping tree representation
     * (SMTR) for this Salesforce method's response uses, or <code>null</code>
     * if the response doesn't have a SMTR.
     */
    String getSimpleRootPathInResponse();

    /**
     * Returns <code>true</code> if this method has a SMTR for its request.
     */
    boolean requestHasSimpleMappingTreeRepresentation();

    /**
     * Returns <code>true</code> if this method has a SMTR for its response.
     */
    boolean responseHasSimpleMappingTreeRepresentation();

    /**
     * Returns property value for the given property name.
     */
    String getProperty(final String name);

    /**
     * Returns all constant header mappings.
     */
    Iterable<ConstantHeaderMapping> getConstantHeaderMappings();
}
