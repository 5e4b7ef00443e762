/*
 * Base for headers that carry one boolean: a subclass passes its header name and field, and the
 * value becomes both a single boolean mapping on that field and the stored string "1" or "0",
 * which each subclass's fromString reads back.
 */
package org.alrania.integration.salesforce.soap.header;

import java.util.List;

import org.alrania.integration.salesforce.wsdl.SoapHeader;

/**
 * A header with a single boolean value. Its string representation is "1" or "0".
 */
public abstract class BooleanSoapHeader extends SoapHeader {

    private final String field;
    private final boolean value;

    protected BooleanSoapHeader(String name, String field, boolean value) {
        super(name);
        this.field = field;
        this.value = value;
    }

    protected final boolean getValue() {
        return value;
    }

    @Override
    public final String getStringRepresentation() {
        return value ? "1" : "0";
    }

    @Override
    protected final void collectMappings(List<Mapping> mappings) {
        mappings.add(Mapping.forBoolean(field + "$", value));
    }
}
