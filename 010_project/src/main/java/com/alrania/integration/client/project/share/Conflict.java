package com.alrania.integration.client.project.share;

/**
 * Represents an export/import conflict between two {@link IntegrationEntity
 * integration entities}.
 */
public interface Conflict {

	/**
	 * Double dispatch: each implementation passes itself to the matching ConflictResolver
	 * overload.
	 */
	ConflictResolution resolve(ConflictResolver resolver);
}
