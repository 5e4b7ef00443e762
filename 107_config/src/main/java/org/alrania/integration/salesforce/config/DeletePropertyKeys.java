/*
 * Names the keys a delete method's configuration is queried with through
 * SfdcMethodConfig.getProperty. The private constructor keeps the class from being instantiated.
 */
package org.alrania.integration.salesforce.config;

final public class DeletePropertyKeys
{
    public static final String REQUEST_ID_PATH = "RequestIDPath";
    public static final String RESPONSE_SUCCESS_PATH = "ResponseSuccessPath";
    public static final String RESPONSE_SF_ID_PATH = "ResponseSfIdPath";
    public static final String RESPONSE_ERROR_PATH = "ResponseErrorPath";

    private DeletePropertyKeys()
    {
    }
}
