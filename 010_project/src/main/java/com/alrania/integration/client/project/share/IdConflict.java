package com.alrania.integration.client.project.share;

import org.alrania.integration.data.entity.IntegrationEntity;

/**
 * Represents an export/import conflict between two {@link IntegrationEntity
 * integration entities} that have same ID.
 */
public class IdConflict implements Conflict {

	private final IntegrationEntity copiedEntity;
	private final IntegrationEntity existingEntity;

	public IdConflict(IntegrationEntity copiedEntity, IntegrationEntity existingEntity) {
		// Throws IllegalArgumentException unless both entities have equal IDs.
		if (!copiedEntity.getID().equals(existingEntity.getID())) {
			throw new IllegalArgumentException(
					"copiedEntity and existingEntity have different IDs - there is no conflict");
		}

		this.copiedEntity = copiedEntity;
		this.existingEntity = existingEntity;
	}

	/**
	 * The object about to be inserted into the project. This object should be
	 * considered uninitialized - it is not actually part of the users project.
	 */
	public IntegrationEntity getCopiedEntity() {
		return copiedEntity;
	}

	/**
	 * The object that is already part of the users project, and causes the ID
	 * clash.
	 */
	public IntegrationEntity getExistingEntity() {
		return existingEntity;
	}

	@Override
	public ConflictResolution resolve(ConflictResolver resolver) {
		// Resolves through the IdConflict overload of the resolver.
		return resolver.resolve(this);
	}
}
