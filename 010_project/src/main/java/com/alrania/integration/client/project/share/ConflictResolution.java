package com.alrania.integration.client.project.share;

/**
 * Represents the solution to a conflict in a project item export/import.
 * 
 */
public interface ConflictResolution {

	/**
	 * Import the item anyway, possibly after the resolver has changed it.
	 */
	ConflictResolution CONTINUE = new ConflictResolution() {
		@Override
		public boolean skipItem() {
			return false;
		}
	};
	ConflictResolution SKIP = new ConflictResolution() {
		@Override
		public boolean skipItem() {
			return true;
		}
	};

	/**
	 * True means the importer keeps what exists and does not insert this item.
	 */
	boolean skipItem();
}
