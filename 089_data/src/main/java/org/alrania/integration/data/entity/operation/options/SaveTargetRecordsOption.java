/*
 * Says where the records an operation writes to its target are saved: one FileDestination for
 * successful records and one for failed records. Each destination keeps a target id and an email
 * id under four fixed operation properties. The operation constructor reads them, applyTo writes
 * them, and collectLinks turns them into entity links. The option is offered only for bulk load
 * operations, and for web service operations whose request transformation comes from the
 * Salesforce partner wizard and takes flat input.
 */
package org.alrania.integration.data.entity.operation.options;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.List;

import org.alrania.integration.data.entity.EntityUtils;
import org.alrania.integration.data.entity.IntegrationEntityLookup;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.id.EmailMessageId;
import org.alrania.integration.data.entity.id.TargetId;
import org.alrania.integration.data.entity.link.EntityLink;
import org.alrania.integration.data.entity.operation.OperationType;
import org.alrania.integration.data.entity.operation.WebServiceOperationType;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipeline;
import org.alrania.integration.data.entity.operation.pipeline.ws.WebServicePipelineBrowser;
import org.alrania.integration.data.entity.sfdc.BulkLoadOperationType;

public final class SaveTargetRecordsOption implements OperationOption {

    private final FileDestination successDestination;
    private final FileDestination failureDestination;

    /**
     * Neither destination is set, so isSendingData returns false.
     */
    public static SaveTargetRecordsOption no() {
        return new SaveTargetRecordsOption(
            FileDestination.none(),
            FileDestination.none());
    }

    public SaveTargetRecordsOption(
        FileDestination successDestination, FileDestination failureDestination) {
        this.successDestination = Preconditions.checkNotNull(successDestination, "successDestination");
        this.failureDestination = Preconditions.checkNotNull(failureDestination, "failureDestination");
    }

    /**
     * There is no enabling flag here, unlike ValidateSourceFileOption. The stored ids alone decide
     * both destinations.
     */
    public SaveTargetRecordsOption(Operation operation) {
        this.successDestination = new FileDestination(
            operation,
            "target_records_target.success",
            "target_records_email.success");
        this.failureDestination = new FileDestination(
            operation,
            "target_records_target.failure",
            "target_records_email.failure");
    }

    @Override
    public boolean isApplicableFor(OperationPipeline pipeline) {
        OperationType type = pipeline.getType();
        // Types are compared by reference against the shared TYPE constants.
        if (type == BulkLoadOperationType.TYPE) {
            return true;
        }
        if (type == WebServiceOperationType.TYPE) {
            // A web service pipeline without a request yields null and so false. The flat check
            // runs last and expects the request to have an input structure.
            Transformation request = new WebServicePipelineBrowser(pipeline).getRequest();
            return request != null &&
                request.isPartOfSalesforcePartnerWizard() &&
                request.getInputStructure().isFlat();
        }
        return false;
    }

    @Override
    public void applyTo(Operation operation) {
        // Writes under the same four keys that the operation constructor reads from.
        EntityUtils.storeId(successDestination.getTargetId(), TargetId.class, operation, "target_records_target.success");
        EntityUtils.storeId(successDestination.getEmailId(), EmailMessageId.class, operation, "target_records_email.success");
        EntityUtils.storeId(failureDestination.getTargetId(), TargetId.class, operation, "target_records_target.failure");
        EntityUtils.storeId(failureDestination.getEmailId(), EmailMessageId.class, operation, "target_records_email.failure");
    }

    public FileDestination getDestinationForSuccessRecords() {
        return successDestination;
    }

    public FileDestination getDestinationForFailureRecords() {
        return failureDestination;
    }

    /**
     * Success links come first, then failure links, each ordered target before email, so the
     * result holds zero to four links.
     */
    public List<EntityLink> collectLinks(Operation operation, IntegrationEntityLookup lookup) {
        List<EntityLink> links = Lists.newArrayList();
        links.addAll(successDestination.collectLinks(
            operation,
            lookup,
            "target_records_target.success",
            "target_records_email.success"));
        links.addAll(failureDestination.collectLinks(
            operation,
            lookup,
            "target_records_target.failure",
            "target_records_email.failure"));
        return links;
    }

    /**
     * True when either destination names a target or an email.
     */
    public boolean isSendingData() {
        return !successDestination.isEmpty() || !failureDestination.isEmpty();
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(successDestination, failureDestination);
    }

    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (object instanceof SaveTargetRecordsOption) {
            SaveTargetRecordsOption other = (SaveTargetRecordsOption) object;
            return successDestination.equals(other.successDestination) &&
                failureDestination.equals(other.failureDestination);
        }
        return false;
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this)
            .add("success", successDestination)
            .add("failure", failureDestination)
            .toString();
    }

}
