/*
 * Records a connection test on an integration entity: the entity's ID and type, a timestamp, the
 * outcome, a details text and optional location-specific details. save writes the superclass
 * fields, then EntityId and EntityType, and writes a LocationDetails child only when location
 * details are present. Factory reads the entity type first because restoring the ID needs it. It
 * then builds the result with null location details.
 */
package org.alrania.integration.data.test;

import com.google.common.base.Preconditions;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.util.persist.Persistor;

public final class TestConnectionResult
		extends AbstractTestResult
		implements EntityTestResult {

	public static final class Factory extends AbstractTestResult.AbstractFactory<TestConnectionResult> {
		@Override
		public TestConnectionResult restore(final Persistor persistor) {
			final IntegrationEntityId entityId = restoreEntityId(persistor, ENTITY_ID, restoreEntityType(persistor));
			final long timestamp = restoreTimestamp(persistor);
			final Outcome outcome = restoreOutcome(persistor);
			final String details = restoreDetails(persistor);
			return new TestConnectionResult(entityId, timestamp, outcome, details, null);
		}
		/**
		 * The stored name must exactly match an EntityType constant; otherwise valueOf throws
		 * IllegalArgumentException.
		 */
		private EntityType restoreEntityType(final Persistor persistor) {
			final String s = persistor.getString(ENTITY_TYPE);
			checkNull(ENTITY_TYPE, s);
			return EntityType.valueOf(s);
		}
	}

	private static final String ENTITY_TYPE = "EntityType";
	private static final String ENTITY_ID = "EntityId";
	private static final String LOCATION_DETAILS = "LocationDetails";

	private final IntegrationEntityId entityId;
	private final EntityType entityType;
	private final LocationSpecificConnectionDetails details;

	private TestConnectionResult(
			final IntegrationEntity entity,
			final Outcome outcome,
			final String details,
			final LocationSpecificConnectionDetails locationDetails) {
		this(entity.getID(), System.currentTimeMillis(), outcome, details, locationDetails);
	}

	private TestConnectionResult(
			final IntegrationEntityId entityId,
			final long timestamp,
			final Outcome outcome,
			final String details,
			final LocationSpecificConnectionDetails locationDetails) {
		super(timestamp, outcome, details);
		this.entityId = entityId;
		// The type is taken from the ID rather than passed in separately, so the two fields always
		// agree.
		this.entityType = entityId.getEntityType();
		this.details = locationDetails;
	}

	public static TestConnectionResult success(final IntegrationEntity entity) {
		// Connection successes are built with the fixed details text "Connection was successful".
		return new TestConnectionResult(entity, SUCCESS, "Connection was successful", null); //$NON-NLS-1$
	}

	public static TestConnectionResult success(final IntegrationEntity entity, final LocationSpecificConnectionDetails locationDetails) {
		// This overload requires non-null location details; use the one-argument success when
		// there are none.
		return new TestConnectionResult(entity, SUCCESS, "Connection was successful", Preconditions.checkNotNull(locationDetails, "details")); //$NON-NLS-1$
	}

	public static TestConnectionResult error(final IntegrationEntity entity, final TestResultError error) {
		return new TestConnectionResult(entity, ERROR, error.toString(), null);
	}

	@Override
	public IntegrationEntityId getSubjectId() {
		return entityId;
	}

	public EntityType getEntityType() {
		return entityType;
	}

	@Override
	public void save(final Persistor persistor) {
	    super.save(persistor);
		persistor.putString(ENTITY_ID, entityId.toString());
		persistor.putString(ENTITY_TYPE, entityType.name());
		// When there are no location details, no LocationDetails child node is created.
		if (details != null) {
			details.save(persistor.createChild(LOCATION_DETAILS));
		}
	}

	public String getId() {
		// The ID is the timestamp written in decimal, as in the other test result types.
		return String.valueOf(getTimestamp());
	}

	public LocationSpecificConnectionDetails getLocationSpecificDetails() {
		return details;
	}

}
