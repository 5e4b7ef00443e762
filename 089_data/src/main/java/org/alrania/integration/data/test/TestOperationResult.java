/*
 * Records the test outcome of one operation within its parent transformation, keeping both IDs
 * along with the timestamp, outcome and details. The success overload that takes warnings chooses
 * the outcome: null or empty warnings give SUCCESS with "Success", and any other text gives
 * PARTIAL with that text as details. save writes OpId and TransId after the superclass fields, and
 * Factory reads the same two keys back.
 */
package org.alrania.integration.data.test;

import com.google.common.base.Preconditions;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.id.OperationId;
import org.alrania.integration.data.entity.id.TransformationId;
import org.alrania.util.persist.Persistor;

public final class TestOperationResult
		extends AbstractTestResult
		implements EntityTestResult {

	public static final class Factory extends AbstractTestResult.AbstractFactory<TestOperationResult> {
		@Override
		public TestOperationResult restore(final Persistor persistor) {
			// Both casts rely on the IDs restored for EntityType.Operation and
			// EntityType.Transformation having those concrete ID classes.
			final OperationId opId = (OperationId)restoreEntityId(persistor, OP_ID, EntityType.Operation);
			final TransformationId transId = (TransformationId)restoreEntityId(persistor, TRANS_ID, EntityType.Transformation);
			final long timestamp = restoreTimestamp(persistor);
			final Outcome outcome = restoreOutcome(persistor);
			final String details = restoreDetails(persistor);
			return new TestOperationResult(opId, transId, timestamp, outcome, details);
		}
	}

	private static final String OP_ID = "OpId";
    private static final String TRANS_ID = "TransId";

	private final OperationId opId;
	private final TransformationId transId;

    private TestOperationResult(
            final Operation operation,
            final Transformation transformation,
            final Outcome outcome,
            final String details) {
        // The timestamp is taken when the result is created, not supplied by the caller.
        this(operation.getID(), transformation.getID(),
        		System.currentTimeMillis(), outcome, details);
    }

    private TestOperationResult(
    		final OperationId opId,
    		final TransformationId transId,
    		final long timestamp,
    		final Outcome outcome,
    		final String details) {
        super(timestamp, outcome, details);
        this.opId = opId;
        this.transId = transId;
    }

    public static TestOperationResult success(Operation operation, Transformation parent) {
        return new TestOperationResult(operation, parent, SUCCESS, "Success");
    }

    public static TestOperationResult success(Operation operation, Transformation parent, String warnings) {
        // For example, warnings "" leads to SUCCESS with details "Success", while "3 rows skipped"
        // leads to PARTIAL with that text as details.
        return (warnings == null || warnings.length() <= 0) ?
        		success(operation, parent) : partial(operation, parent, warnings);
    }

    public static TestOperationResult partial(Operation operation, Transformation parent, String warnings) {
        // Null warnings throw NullPointerException; the success overload never reaches this point
        // with null.
        Preconditions.checkNotNull(warnings, "warnings");
        return new TestOperationResult(operation, parent, PARTIAL, warnings);
    }

    public static TestOperationResult error(Operation operation, Transformation parent, TestResultError error) {
        return new TestOperationResult(operation, parent, ERROR, error.toString());
    }

    /**
     * Returns the parent transformation; getSubjectId returns the operation instead.
     */
    public TransformationId getTransformationId() {
        return transId;
    }

	@Override
	public OperationId getSubjectId() {
		return opId;
	}

	/**
	 * The ID is the timestamp written in decimal.
	 */
	public String getId() {
		return String.valueOf(getTimestamp());
	}

    @Override
    public void save(final Persistor persistor) {
        super.save(persistor);
        persistor.putString(OP_ID, opId.toString());
        persistor.putString(TRANS_ID, transId.toString());
    }

}
