/*
 * Builds the message names and tree-mapping paths of partner WSDL calls by joining strings onto
 * three fixed body prefixes, so every path depends on the tree layout that the class comment
 * gives. The success, error and generator paths of create, update, upsert and delete responses all
 * start from getPathToResult.
 */
package org.alrania.integration.salesforce.wsdl;

import org.alrania.integration.salesforce.SfdcMethod;
import org.alrania.xml.ExpandedName;

/**
 * Names and mapping paths of the partner WSDL calls, as laid out by the call structure builders
 * (root/transaction/header, body and response/body, with the request under transaction/request in
 * a response). A path puts "." after a loop node and "$" after any other node; the object node of
 * a request and the result node of a response are loops.
 */
public final class SalesforceWsdlConstants {

    /**
     * The namespace of the objects of the partner WSDL.
     */
    public static final String SOBJECT_NAMESPACE = "urn:sobject.partner.soap.sforce.com";

    /**
     * transaction is a loop, so a "." follows it. Request object paths continue under this prefix.
     */
    private static final String REQUEST_BODY = "root$transaction.body$";
    private static final String RESPONSE_BODY = "root$transaction.response$body$";
    private static final String REQUEST_IN_RESPONSE_BODY = "root$transaction.request$body$";

    /**
     * Only the namespace is compared and the local name is ignored. A null namespace gives false.
     */
    public static boolean isPartnerWsdlObject(ExpandedName object) {
        return SOBJECT_NAMESPACE.equals(object.getNamespace());
    }

    /**
     * For a method named "create" this gives "createRequest", the name the configuration tests
     * expect.
     */
    public static String getInputMessageName(SfdcMethod method) {
        return method.getMethodName() + "Request";
    }

    public static String getOutputMessageName(SfdcMethod method) {
        return method.getMethodName() + "Response";
    }

    /**
     * The prefix of the object's field paths. For example, UPSERT and Account give
     * "root$transaction.body$upsert$Account.".
     */
    public static String getPathToObjectNodeInUcuRequest(SfdcMethod method, String objectName) {
        return REQUEST_BODY + method.getMethodName() + "$" + objectName + ".";
    }

    /**
     * The generator (in brackets) of the repeating result element of a create, update, upsert or
     * delete response.
     */
    public static String getPathToGeneratorInUcuResponse(SfdcMethod method) {
        // With a response element name R this gives "[root$transaction.response$body$R$result.]";
        // the brackets wrap the loop path of the result.
        return "[" + getPathToResult(method) + "]";
    }

    private static String getPathToResult(SfdcMethod method) {
        return RESPONSE_BODY + method.getResponseElementName() + "$result.";
    }

    public static String getPathToSuccessElement(SfdcMethod method) {
        return getPathToResult(method) + "success$";
    }

    /**
     * errors is a loop node (".") and message a leaf ("$"), so one result can carry several
     * messages.
     */
    public static String getPathToErrorMessageElement(SfdcMethod method) {
        return getPathToResult(method) + "errors.message$";
    }

    /**
     * The external ID field of the upsert request that a response carries with it.
     */
    public static String getPathToExternalIdFieldInResponse(String objectName, String externalIdName) {
        // The path goes through the copy of the request inside the response. For example, Account
        // and ExternalId__c give "root$transaction.request$body$upsert$Account.ExternalId__c$".
        return REQUEST_IN_RESPONSE_BODY + SfdcMethod.UPSERT.getMethodName() + "$" + objectName + "."
            + externalIdName + "$";
    }

    private SalesforceWsdlConstants() {
    }
}
