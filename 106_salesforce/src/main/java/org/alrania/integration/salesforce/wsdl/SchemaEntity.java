/*
 * Adds a display label to the name from Nameable. Both objects and fields extend it, and it is
 * Serializable.
 */
package org.alrania.integration.salesforce.wsdl;

import java.io.Serializable;

import org.alrania.util.name.Nameable;

/**
 * Something in a Salesforce schema that has an API name and a label: an object or a field.
 */
public interface SchemaEntity extends Nameable, Serializable {

    String getLabel();
}
