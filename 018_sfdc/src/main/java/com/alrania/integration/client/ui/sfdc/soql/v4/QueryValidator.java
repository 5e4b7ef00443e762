package com.alrania.integration.client.ui.sfdc.soql.v4;

/**
 * Validation of a query string.
 */
public interface QueryValidator {

    /**
     * Validates the given query string, returning <code>null</code> in case the validation is
     * successful, or an error message in case of failure.
     *
     * @param query the query string to validate
     *
     * @return <code>null</code> in case of successful validation, or an error message in case of
     *         failure
     */
    public String validate(String query);
}
