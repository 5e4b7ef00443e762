/*
 * Identifies a bulk load instance by the pair of bulk load id and operation instance id, as an
 * immutable value. Equality and hashCode both use the two fields, so it works as a map key, and
 * toString prints both parts.
 */
package org.alrania.integration.salesforce.bulkload.backend;

import com.google.common.base.Preconditions;

import org.alrania.integration.data.entity.id.SalesforceBulkLoadId;
import org.alrania.lang.Objects;
import org.alrania.system.ArgCheck;

public final class BulkLoadInstanceId {

    private final SalesforceBulkLoadId bulkloadGuid;

    private final long operationInstanceId;

    public BulkLoadInstanceId(final SalesforceBulkLoadId bulkloadGuid, final long operationInstanceId) {
        this.bulkloadGuid = Preconditions.checkNotNull(bulkloadGuid);
        // The operation instance id passes through ArgCheck.checkPositive, and the bulk load id
        // must be non-null.
        this.operationInstanceId = ArgCheck.checkPositive(operationInstanceId);
    }

    public SalesforceBulkLoadId getBulkloadGuid() {
        return bulkloadGuid;
    }

    public long getOperationInstanceId() {
        return operationInstanceId;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(bulkloadGuid, operationInstanceId);
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof BulkLoadInstanceId) {
            @SuppressWarnings("TypeMayBeWeakened")
            final BulkLoadInstanceId that = (BulkLoadInstanceId) obj;
            // Both parts must match: the same bulk load id with operation ids 5 and 6 gives two
            // distinct instances.
            return bulkloadGuid.equals(that.bulkloadGuid) && operationInstanceId == that.operationInstanceId;
        } else {
            return false;
        }
    }

    @Override
    public String toString() {
        return String.format("BulkLoad GUID = %s, Operation instance ID: %d", bulkloadGuid.toString(), operationInstanceId);
    }
}
