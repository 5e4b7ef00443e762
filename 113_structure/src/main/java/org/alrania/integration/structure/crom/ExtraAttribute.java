/*
 * Groups the four optional XML values so CROM_Xml allocates them only when one is set. A shallow
 * clone is enough because the fields are a boolean and immutable strings.
 */
package org.alrania.integration.structure.crom;

// extra information typical of an Xml server
class ExtraAttribute implements Cloneable {
    boolean m_NSQualify;
    String  m_Namespace;
    String  m_SchemaType;
    String  m_SchemaTypeNamespace;
    // no accessors
    
    public ExtraAttribute clone() {
        try {
            ExtraAttribute e;
            e = (ExtraAttribute)super.clone();
    
            return e;
        }
        catch (CloneNotSupportedException ce) {
            throw new RuntimeException(ce);
        }
    }
}
