package com.alrania.integration.client.project.share;

/**
 * An object able to handle conflicts between two {@link IntegrationEntity
 * integration entities}.
 * <p>
 * Implementations are allowed to apply a {@link ConflictResolution resolution}
 * and allow project export/import to continue, skip the imported item, etc.
 * <p>
 * Implementations of this interface should be able to handle
 * {@link NameConflict} and {@link IdConflict}.
 */
public interface ConflictResolver {

	/**
	 * May change the copied entity, for example rename it, before returning CONTINUE.
	 */
	ConflictResolution resolve(NameConflict nameConflict);

	/**
	 * SKIP keeps the existing entity; CONTINUE inserts a clone with the same ID.
	 */
	ConflictResolution resolve(IdConflict idConflict);
}
