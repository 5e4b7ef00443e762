/*
 * Query for available operation files, built through the static factories either for one subject
 * or for one or more operation instance ids. Subject and ids are fixed at creation. Only the
 * result cap can change, and its default is 100.
 */
package org.alrania.integration.activity.serverapi.files;

import org.alrania.integration.activity.serverapi.ActivitySubjectId;

/**
 * Parameters for looking for available files.
 */
public final class OperationFileRequest {

    /** Can be null. */
    private final ActivitySubjectId subjectId;

    /**
     * A subject query carries an empty id array, never null.
     */
    public static OperationFileRequest forSubject(final ActivitySubjectId subjectId) {
        return new OperationFileRequest(subjectId, new long[0]);
    }

    public static OperationFileRequest forOpInstance(final long opInstanceId) {
        // An instance query leaves the subject null, as the field comment allows.
        return new OperationFileRequest(null, new long[] { opInstanceId });
    }

    public static OperationFileRequest forOpInstances(final long[] opInstanceIds) {
        // The array is cloned, so later changes by the caller do not affect the request; a null
        // array throws NullPointerException.
        return new OperationFileRequest(null, opInstanceIds.clone());
    }

    /**
     * Volatile because this is the only field that can change after construction.
     */
    private volatile int maxEntriesToGet = 100;
    private final long[] opInstanceIds;

    private OperationFileRequest(final ActivitySubjectId subjectId, final long[] opInstanceIds) {
        this.subjectId = subjectId;
        this.opInstanceIds = opInstanceIds;
    }

    public ActivitySubjectId getSubjectId() {
        return subjectId;
    }

    public int getMaxEntriesToGet() {
        return maxEntriesToGet;
    }

    public void setMaxEntriesToGet(final int maxEntriesToGet) {
        this.maxEntriesToGet = maxEntriesToGet;
    }

    public long[] getOpInstanceIds() {
        // Returns a copy, so callers cannot alter the stored ids.
        return opInstanceIds.clone();
    }
}
