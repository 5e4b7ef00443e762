/*
 * Records a transformation test: the transformation ID, a timestamp, the outcome and a details
 * text. The factories stamp the current time. Factory rebuilds a result from a Persistor by
 * reading the TransId key that save writes after the superclass fields. The success overload that
 * takes warnings chooses SUCCESS for null or empty warnings and PARTIAL otherwise.
 */
package org.alrania.integration.data.test;

import com.google.common.base.Preconditions;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.id.TransformationId;
import org.alrania.util.persist.Persistor;

public final class TestTransformationResult extends AbstractTestResult implements EntityTestResult {

	public static final class Factory extends AbstractTestResult.AbstractFactory<TestTransformationResult> {

		@Override
		public TestTransformationResult restore(final Persistor persistor) {
			// The cast relies on the ID restored for EntityType.Transformation being a
			// TransformationId.
			final TransformationId transId = (TransformationId)restoreEntityId(persistor, TRANS_ID, EntityType.Transformation);
			final long timestamp = restoreTimestamp(persistor);
			final Outcome outcome = restoreOutcome(persistor);
			final String details = restoreDetails(persistor);
			return new TestTransformationResult(transId, timestamp, outcome, details);
		}

	}

	private static final String TRANS_ID = "TransId";

	private final TransformationId transId;

	private TestTransformationResult(final Transformation transformation, final Outcome outcome, final String details) {
		// The timestamp is the moment of creation; stored results keep their original timestamp
		// through the other constructor.
		this(transformation.getID(), System.currentTimeMillis(), outcome, details);
	}

	private TestTransformationResult(final TransformationId transId, final long timestamp, final Outcome outcome,
			final String details) {
		super(timestamp, outcome, details);
		this.transId = transId;
	}

	public static TestTransformationResult success(final Transformation transformation) {
		return new TestTransformationResult(transformation, SUCCESS, "Success");
	}

	public static TestTransformationResult success(final Transformation transformation, final String warnings) {
		// For example, null gives SUCCESS with "Success", and "2 rows skipped" gives PARTIAL with
		// that text as details.
		return warnings == null || warnings.length() <= 0
			? success(transformation)
			: partial(transformation, warnings);
	}

	public static TestTransformationResult partial(final Transformation transformation, final String warnings) {
		// Null warnings throw NullPointerException with the message "warnings".
		Preconditions.checkNotNull(warnings, "warnings");
		return new TestTransformationResult(transformation, PARTIAL, warnings);
	}

	public static TestTransformationResult error(final Transformation transformation, final TestResultError error) {
		return new TestTransformationResult(transformation, ERROR, error.toString());
	}

	@Override
	public TransformationId getSubjectId() {
		return transId;
	}

	/**
	 * The ID is the timestamp written in decimal; a timestamp of 1234 gives "1234".
	 */
	public String getId() {
		return String.valueOf(getTimestamp());
	}

	@Override
	public void save(final Persistor persistor) {
		super.save(persistor);
		persistor.putString(TRANS_ID, transId.toString());
	}

}
