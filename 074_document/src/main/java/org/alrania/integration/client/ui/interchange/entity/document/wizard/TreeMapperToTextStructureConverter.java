/*
 * Single-method contract for building a TextStructure from whatever source the implementation
 * holds.
 */
package org.alrania.integration.client.ui.interchange.entity.document.wizard;

import org.alrania.integration.data.structure.TextStructure;

public interface TreeMapperToTextStructureConverter {

    TextStructure convert();
}
