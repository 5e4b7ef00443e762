/*
 * Kinds of value an operator takes: none, one, a range, or several.
 */
package org.alrania.integration.client.ui.connector.mscrm.query.builder;

enum OperatorValueType {
    NO_VALUE,
    SINGLE_VALUE,
    RANGE,
    MULTIPLE_VALUES,
}
