package com.alrania.integration.client.ui.sfdc.soql.v4;

import org.apache.commons.lang.StringUtils;
import org.alrania.integration.salesforce.parser.SoqlParser;
import org.alrania.integration.salesforce.parser.SoqlParserFactory;

/**
 * Validates a query string from a static point of view: it must not be blank, and the name of the
 * queried object must be extractable from it. It does not validate, for example, if the selected
 * fields exist in the queried object. As a by-product of the validation, the object name is kept.
 */
public final class QuerySyntaxValidator implements QueryValidator {

    private final SoqlParser parser;
    private String objectName;

    public QuerySyntaxValidator() {
        parser = SoqlParserFactory.newParser();
    }

    @Override
    public String validate(String query) {

        // Cleared first so a failed validation never leaves the object name of an earlier query
        // behind.
        objectName = null;

        if (StringUtils.isBlank(query)) {
            return "The query string cannot be empty.";
        }

        // Validation succeeds only when the parser finds an object name here.
        objectName = parser.extractObjectName(query);

        if (objectName == null) {
            return "The name of the queried object cannot be found. Is this a valid query string?";
        }

        return null;
    }

    /**
     * Non-null only after the latest validate call succeeded.
     */
    public String getObjectName() {
        return objectName;
    }
}
