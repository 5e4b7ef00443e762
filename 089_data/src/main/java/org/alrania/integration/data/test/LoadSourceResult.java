/*
 * Records the outcome of loading a source for one transformation: the transformation ID, a
 * creation timestamp, the outcome and a details text. The public factories stamp the current time.
 * The nested Factory rebuilds a result from a Persistor by reading the TransId key, which save
 * writes after the superclass fields, so the key names in save and restore must stay the same.
 */
package org.alrania.integration.data.test;

import com.google.common.base.Preconditions;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.id.TransformationId;
import org.alrania.util.persist.Persistor;

public final class LoadSourceResult
		extends AbstractTestResult
		implements EntityTestResult {

	public static final class Factory extends AbstractTestResult.AbstractFactory<LoadSourceResult> {
		@Override
		public LoadSourceResult restore(final Persistor persistor) {
			// The cast relies on the ID restored for EntityType.Transformation being a
			// TransformationId.
			final TransformationId transId = (TransformationId)restoreEntityId(persistor, TRANS_ID, EntityType.Transformation);
			final long timestamp = restoreTimestamp(persistor);
			final Outcome outcome = restoreOutcome(persistor);
			final String details = restoreDetails(persistor);
			return new LoadSourceResult(transId, timestamp, outcome, details);
		}
	}

    private static final String TRANS_ID = "TransId";
    private final TransformationId transId;

    /**
     * Used by the public factories; the timestamp is the moment the result is created.
     */
    private LoadSourceResult(final Transformation transformation, final Outcome outcome, final String details) {
    	this(transformation.getID(), System.currentTimeMillis(), outcome, details);
    }

    private LoadSourceResult(final TransformationId transId, final long timestamp, final Outcome outcome, final String details) {
    	super(timestamp, outcome, details);
    	this.transId = transId;
    }

	public static LoadSourceResult success(final Transformation transformation) {
		return new LoadSourceResult(transformation, SUCCESS, "Success");
	}

    /**
     * Null details throw NullPointerException with the message "warnings".
     */
    public static LoadSourceResult partial(final Transformation transformation, final String details) {
        Preconditions.checkNotNull(details, "warnings");
        return new LoadSourceResult(transformation, PARTIAL, details);
    }

    public static LoadSourceResult error(final Transformation transformation, final TestResultError error) {
        return new LoadSourceResult(transformation, ERROR, error.toString());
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
