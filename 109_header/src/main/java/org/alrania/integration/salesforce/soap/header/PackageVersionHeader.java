/*
 * A header with no values: it adds no mappings, stores as the empty string, and fromString ignores
 * its argument and returns a new empty header, so any stored text reads back as the same header.
 */
package org.alrania.integration.salesforce.soap.header;

import java.util.List;

import org.alrania.integration.salesforce.wsdl.SoapHeader;

/**
 * The package versions header. The request structure gives it no values, so it maps nothing.
 */
public final class PackageVersionHeader extends SoapHeader {

    public static final String NAME = "PackageVersionHeader";

    public PackageVersionHeader() {
        super(NAME);
    }

    @Override
    protected void collectMappings(List<Mapping> mappings) {
    }

    @Override
    public String getStringRepresentation() {
        return "";
    }

    public static PackageVersionHeader fromString(String value) {
        return new PackageVersionHeader();
    }
}
