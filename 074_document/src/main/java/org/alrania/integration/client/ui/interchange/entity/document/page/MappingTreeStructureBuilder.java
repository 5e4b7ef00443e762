/*
 * Converts a text structure into a mapping tree when called, choosing the simple or complex
 * converter by the structure's runtime class. It implements Callable, so the conversion can be
 * handed to code that runs callables and later collects the result. The structure is fixed at
 * construction, and each call converts it again from scratch.
 */
package org.alrania.integration.client.ui.interchange.entity.document.page;

import java.util.concurrent.Callable;

import org.alrania.integration.client.mapping.text.ComplexTextStructureMappingTreeConverter;
import org.alrania.integration.client.mapping.text.SimpleTextStructureMappingTreeConverter;
import org.alrania.integration.data.structure.ComplexTextStructure;
import org.alrania.integration.data.structure.SimpleTextStructure;
import org.alrania.integration.data.structure.TextStructure;
import org.alrania.integration.structure.mapping.MappingTreeStructure;
import org.alrania.system.callback.CallbackResultAdapter;

final class MappingTreeStructureBuilder implements Callable<MappingTreeStructure> {

    private final TextStructure structure;

    public MappingTreeStructureBuilder(TextStructure structure) {
        this.structure = structure;
    }

    @Override
    public MappingTreeStructure call() {
        // An empty anonymous subclass of the adapter serves as the converters' callback, so this
        // class adds no callback handling of its own.
        CallbackResultAdapter callback = new CallbackResultAdapter() {};

        if (structure instanceof SimpleTextStructure) {
            return SimpleTextStructureMappingTreeConverter.convert((SimpleTextStructure) structure, callback);
        } else {
            // Any structure that is not simple is cast to ComplexTextStructure, and a null
            // structure also takes this branch.
            return ComplexTextStructureMappingTreeConverter.convert((ComplexTextStructure) structure, callback);
        }
    }
}
