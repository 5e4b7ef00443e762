/*
 * Saves an object class structure to a file and reads it back.
 */
package org.alrania.integration.ldap.structure;

import java.io.File;

public interface ClassStructureFilePersistor
{
    void store( ObjectClassStructure entryNode, File location );

    ObjectClassStructure load( File source );
}
