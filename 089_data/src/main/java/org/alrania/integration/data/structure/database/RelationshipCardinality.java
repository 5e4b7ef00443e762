package org.alrania.integration.data.structure.database;

/**
 * Nature of a table relationship.
 */
public enum RelationshipCardinality {
	/** One to many non optional relationship. That is, each row in parent has at least one child row. */
	ONE_TO_N,

	/** One to one non optional relationship. That is, each row in parent has at least one child row. */
	ONE_TO_ONE,

	/** One to many optional relationship. That is, each row in parent can have zero or any number of children. */
	ZERO_TO_N,

	/** One to one optional relationship. That is, each row in parent can have zero or one child. */
	ZERO_OR_ONE;
	
	/** Returns {@code true} if this must be an outer join. */
	public boolean isOuterJoin() {
		// The ZERO_* kinds allow parent rows without children, and those rows are kept only by an
		// outer join.
		switch (this) {
			case ONE_TO_N:
			case ONE_TO_ONE:
				return false;

			case ZERO_OR_ONE:
			case ZERO_TO_N:
				return true;
		}

		// The return is reached only for a constant not listed above.
		return false;
	}
	
}
