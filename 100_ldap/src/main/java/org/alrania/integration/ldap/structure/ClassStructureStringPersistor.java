/*
 * Turns an object class structure into a string and back.
 */
package org.alrania.integration.ldap.structure;

public interface ClassStructureStringPersistor
{
    String store(ObjectClassStructure entryNode);
    
    ObjectClassStructure load(String source);
}
