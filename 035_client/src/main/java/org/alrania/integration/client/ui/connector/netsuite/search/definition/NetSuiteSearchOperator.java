/*
 * Lists every search operator, grouped by the kind of field that uses it: string, number, date or
 * select. The constant names double as the operator text, so renaming a constant changes what is
 * read and written. valueOf throws IllegalArgumentException for any text not spelled exactly like
 * a constant, including case.
 */
package org.alrania.integration.client.ui.connector.netsuite.search.definition;

/**
 * The operators of NetSuite search fields. Each constant is spelled as the operator value in the
 * search XML, so valueOf reads an operator attribute and toString writes it. none stands for no
 * operator; it is never written.
 */
public enum NetSuiteSearchOperator {

    none,

    // string fields
    is,
    isNot,
    contains,
    doesNotContain,
    startsWith,
    doesNotStartWith,
    hasKeywords,
    empty,
    notEmpty,

    // number fields
    equalTo,
    notEqualTo,
    greaterThan,
    greaterThanOrEqualTo,
    lessThan,
    lessThanOrEqualTo,
    notGreaterThan,
    notGreaterThanOrEqualTo,
    notLessThan,
    notLessThanOrEqualTo,
    between,
    notBetween,

    // date fields
    on,
    notOn,
    before,
    notBefore,
    after,
    notAfter,
    onOrBefore,
    notOnOrBefore,
    onOrAfter,
    notOnOrAfter,
    within,
    notWithin,

    // select fields
    anyOf,
    noneOf,
    allOf,
    notAllOf;
}
