/*
 * Requirement levels an attribute can carry; MSCrmAttribute's builder defaults to None.
 */
package org.alrania.integration.mscrm.metadata;

public enum AttributeRequiredLevel {

    None,
    ReadOnly,
    Recommended,
    Required,
    ApplicationRequired,
    BusinessRequired,
    SystemRequired
}
