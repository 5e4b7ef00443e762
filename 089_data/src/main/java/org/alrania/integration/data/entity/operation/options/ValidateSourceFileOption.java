/*
 * Controls validation of a source text file and where the valid and invalid records are sent. It
 * holds an on/off flag and two FileDestinations. These are read from five operation properties,
 * written back by applyTo, and turned into entity links by collectLinks. The option is offered
 * only when ValidateSourceFileAvailability finds a source text document for the pipeline.
 */
package org.alrania.integration.data.entity.operation.options;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.List;

import org.alrania.integration.data.entity.EntityUtils;
import org.alrania.integration.data.entity.IntegrationEntityLookup;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.id.EmailMessageId;
import org.alrania.integration.data.entity.id.TargetId;
import org.alrania.integration.data.entity.link.EntityLink;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipeline;

public final class ValidateSourceFileOption implements OperationOption {

    private final boolean validate;
    private final FileDestination validRecordsTo;
    private final FileDestination invalidRecordsTo;

    /**
     * Validation is off and both destinations are empty.
     */
    public static ValidateSourceFileOption noValidation() {
        return new ValidateSourceFileOption(
            false,
            FileDestination.none(),
            FileDestination.none());
    }

    /**
     * Validation is on. Both destinations must be non-null, but either may be empty.
     */
    public static ValidateSourceFileOption validate(FileDestination validRecordsTo, FileDestination invalidRecordsTo) {
        return new ValidateSourceFileOption(true, validRecordsTo, invalidRecordsTo);
    }

    private ValidateSourceFileOption(boolean validate, FileDestination validRecordsTo, FileDestination invalidRecordsTo) {
        this.validate = validate;
        this.validRecordsTo = Preconditions.checkNotNull(validRecordsTo);
        this.invalidRecordsTo = Preconditions.checkNotNull(invalidRecordsTo);
    }

    public ValidateSourceFileOption(Operation operation) {
        // A missing flag defaults to false.
        this.validate = operation.getBooleanProperty("validate_source_text_file", false);
        // The destination ids are read only when validation is on. When it is off, any stored ids
        // are ignored and both destinations are empty.
        if (validate) {
            this.validRecordsTo = new FileDestination(
                operation,
                "valid_source_records.target",
                "valid_source_records.email");
            this.invalidRecordsTo = new FileDestination(
                operation,
                "invalid_source_records.target",
                "invalid_source_records.email");
        }
        else {
            this.validRecordsTo = FileDestination.none();
            this.invalidRecordsTo = FileDestination.none();
        }
    }

    @Override
    public void applyTo(Operation operation) {
        // All five keys are written even when validation is off. In that case the destination keys
        // are written from the empty destinations.
        operation.setBooleanProperty("validate_source_text_file", validate);
        EntityUtils.storeId(validRecordsTo.getTargetId(), TargetId.class, operation, "valid_source_records.target");
        EntityUtils.storeId(validRecordsTo.getEmailId(), EmailMessageId.class, operation, "valid_source_records.email");
        EntityUtils.storeId(invalidRecordsTo.getTargetId(), TargetId.class, operation, "invalid_source_records.target");
        EntityUtils.storeId(invalidRecordsTo.getEmailId(), EmailMessageId.class, operation, "invalid_source_records.email");
    }

    @Override
    public boolean isApplicableFor(OperationPipeline pipeline) {
        // A new availability checker is made on each call, so its stored document id never carries
        // over from one pipeline to another.
        return new ValidateSourceFileAvailability().isAvailable(pipeline);
    }

    public boolean isValidationEnabled() {
        return validate;
    }

    /**
     * Looks only at the destinations. Every disabled instance, from any constructor or factory,
     * holds empty destinations, so this can be true only when validation is on.
     */
    public boolean isSendingData() {
        return !validRecordsTo.isEmpty() || !invalidRecordsTo.isEmpty();
    }

    public FileDestination getDestinationForValidRecords() {
        return validRecordsTo;
    }

    public FileDestination getDestinationForInvalidRecords() {
        return invalidRecordsTo;
    }

    /**
     * Links for valid records come first, then links for invalid records, each ordered target
     * before email.
     */
    public List<EntityLink> collectLinks(Operation operation, IntegrationEntityLookup lookup) {
        List<EntityLink> links = Lists.newArrayList();
        links.addAll(validRecordsTo.collectLinks(
            operation,
            lookup,
            "valid_source_records.target",
            "valid_source_records.email"));
        links.addAll(invalidRecordsTo.collectLinks(
            operation,
            lookup,
            "invalid_source_records.target",
            "invalid_source_records.email"));
        return links;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(validate, validRecordsTo, invalidRecordsTo);
    }

    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (object instanceof ValidateSourceFileOption) {
            ValidateSourceFileOption other = (ValidateSourceFileOption) object;
            return validate == other.validate &&
                validRecordsTo.equals(other.validRecordsTo) &&
                invalidRecordsTo.equals(other.invalidRecordsTo);
        }
        return false;
    }

    @Override
    public String toString() {
        Objects.ToStringHelper helper = Objects.toStringHelper(this)
            .add("validate", validate);
        // Destinations are printed only when validation is on, since they are always empty when it
        // is off.
        if (validate) {
            helper.add("valid records to", validRecordsTo);
            helper.add("invalid records to", invalidRecordsTo);
        }
        return helper.toString();
    }

}
