/*
 * Single shared extension for the Unknown type that keeps all base defaults and writes nothing.
 * clone returns the same instance, so there is only ever one.
 */
package org.alrania.integration.structure.crom;

import java.io.Writer;

import org.alrania.integration.structure.mapping.StringIndexMap;

final class NullExtension extends CROM_ext {

    final static CROM_ext INSTANCE = new NullExtension();

    private NullExtension() { }

    @Override
    public void writeXml(Writer out, StringIndexMap stringTable) {
        // has no fields 
    }
    
    @Override
    public CROM_ext clone() {
        return INSTANCE;
    }
}
