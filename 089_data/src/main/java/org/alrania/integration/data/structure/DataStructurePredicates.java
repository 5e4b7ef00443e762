/*
 * Guava predicates over data structures: the two constants test whether a structure is file based
 * or text based, and ofType builds a serializable predicate that matches one structure type.
 */
package org.alrania.integration.data.structure;

import com.google.common.base.Predicate;

import java.io.Serializable;

public enum DataStructurePredicates implements Predicate<DataStructure> {

	FILE_BASED {
		@Override
		public boolean apply(DataStructure input) {
			return input.isFileBased();
		}
	},

	TEXT_BASED {
		@Override
		public boolean apply(DataStructure input) {
			return input.isTextBased();
		}
	};

	public static Predicate<DataStructure> ofType(DataStructureType type) {
		return new TypeBased(type);
	}

	/**
	 * Types are compared with ==, so a null type matches only structures whose type is null.
	 */
	private static class TypeBased implements Predicate<DataStructure>, Serializable {

		private final DataStructureType type;

		public TypeBased(DataStructureType type) {
			this.type = type;
		}

		@Override
		public boolean apply(DataStructure input) {
			return input.getStructureType() == type;
		}

		@Override
		public String toString() {
			return "DataStructures of type " + type;
		}
	}
}
