/*
 * Adapts a MappingTreeStructure to a Guava InputSupplier, so each getInput call asks the structure
 * for a fresh reader; a null structure is rejected when the supplier is built.
 */
package org.alrania.integration.structure.mapping;

import com.google.common.base.Preconditions;
import com.google.common.io.InputSupplier;

import java.io.IOException;
import java.io.Reader;

public final class StructureReaderSupplier implements InputSupplier<Reader> {

	private final MappingTreeStructure jtr;

	public StructureReaderSupplier(MappingTreeStructure jtr) {
		this.jtr = Preconditions.checkNotNull(jtr);
	}

	@Override
	public Reader getInput() throws IOException {
		return jtr.getReader();
	}
}
