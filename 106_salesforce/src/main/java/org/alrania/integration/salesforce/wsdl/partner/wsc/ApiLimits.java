/*
 * Holds a numeric ceiling for describe-sObjects calls; it cannot be instantiated.
 */
package org.alrania.integration.salesforce.wsdl.partner.wsc;

final class ApiLimits {

    public static final int DESCRIBE_SOBJECTS_LIMIT = 100;

    private ApiLimits() {}
}
