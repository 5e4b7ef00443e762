package org.alrania.integration.data.structure;

import org.alrania.integration.data.IntegrationData;
import org.alrania.integration.data.location.DataLocation;

/**
 * Base of all data structures. The type is fixed at construction, and the file- and text-based
 * flags follow from it.
 */
public abstract class DataStructure extends IntegrationData {

	private final DataStructureType type;

	public DataStructure(DataStructureType type) {
		this.type = type;
	}

	public DataStructure(DataStructureType type, String name) {
		super(name);
		this.type = type;
	}

	public final DataStructureType getStructureType() {
		return type;
	}

	public abstract StructureNature getStructureNature();

	/**
	 * Structures are chunkable unless a subclass says otherwise.
	 */
	public boolean isChunkable() {
		return true;
	}

	/**
	 * Checks whether data of this structure can be placed inside the specified
	 * data structure.
	 */
	public boolean isCompatibleWith(DataStructure obj) {
		// By default only an equal structure is compatible.
		return equals(obj);
	}

	/**
	 * Checks whether data of this structure can be exchanged with the
	 * specified location.
	 */
	public boolean isCompatibleWith(DataLocation location) {
		// By default no location is compatible; subclasses override this to accept one.
		return false;
	}

	public final boolean isFileBased() {
		return type.isFileBased();
	}

	public final boolean isTextBased() {
		return type.isTextBased();
	}

	public final boolean isFlat() {
		return getStructureNature() == StructureNature.Flat;
	}
}
