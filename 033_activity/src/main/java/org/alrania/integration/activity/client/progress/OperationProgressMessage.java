/*
 * Immutable message that ties one ProgressSnapshot to an operation's id and its instance number.
 * The constructor rejects a null id or snapshot and passes the instance number to
 * ArgCheck.checkPositive before storing anything. Each getter returns the stored final reference
 * or value unchanged, so what it returns is exactly what the constructor accepted.
 */
package org.alrania.integration.activity.client.progress;

import com.google.common.base.Preconditions;

import org.alrania.integration.data.entity.id.OperationId;
import org.alrania.system.ArgCheck;

public final class OperationProgressMessage {

    private final OperationId opGuid;
    private final long opInstanceId;
    private final ProgressSnapshot snapshot;

    public OperationProgressMessage(
            final OperationId opGuid,
            final long opInstanceId,
            final ProgressSnapshot snapshot) {

        Preconditions.checkNotNull(opGuid, "opGuid");
        ArgCheck.checkPositive(opInstanceId, "opInstanceId");
        Preconditions.checkNotNull(snapshot, "snapshot");

        this.opGuid = opGuid;
        this.opInstanceId = opInstanceId;
        this.snapshot = snapshot;
    }

    public OperationId getOpGuid() {
        return opGuid;
    }

    public long getOpInstanceId() {
        return opInstanceId;
    }

    public ProgressSnapshot getSnapshot() {
        return snapshot;
    }
}
