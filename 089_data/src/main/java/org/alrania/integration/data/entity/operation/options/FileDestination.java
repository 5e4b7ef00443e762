/*
 * Names where a set of records is sent: an optional target and an optional email message, each
 * held by id. A value is built from ids stored in operation properties, from entity instances, or
 * as none(), and equality compares both ids. Callers pass in the property names, so the same class
 * serves the success, failure, valid and invalid record destinations. collectLinks turns the ids
 * back into links from the referenced entities to the operation.
 */
package org.alrania.integration.data.entity.operation.options;

import com.google.common.base.Objects;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.List;

import org.alrania.integration.data.entity.EmailMessage;
import org.alrania.integration.data.entity.EntityUtils;
import org.alrania.integration.data.entity.IntegrationEntityLookup;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.Target;
import org.alrania.integration.data.entity.id.EmailMessageId;
import org.alrania.integration.data.entity.id.TargetId;
import org.alrania.integration.data.entity.link.EntityLink;
import org.alrania.integration.data.entity.link.PropertyBasedEntityLink;

public final class FileDestination {

    private final Optional<TargetId> targetId;
    private final Optional<EmailMessageId> emailId;

    /**
     * Both ids are absent, so isEmpty is true for this value.
     */
    public static final FileDestination none() {
        return new FileDestination(
            Optional.<TargetId> absent(),
            Optional.<EmailMessageId> absent());
    }

    public FileDestination(Operation operation, String targetProperty, String emailProperty) {
        this(
            EntityUtils.readId(TargetId.class, operation, targetProperty),
            EntityUtils.readId(EmailMessageId.class, operation, emailProperty));
    }

    /**
     * Takes the ids from the given entities. Unlike the other constructors, this one does not go
     * through the private constructor's null checks.
     */
    public FileDestination(Target target, EmailMessage email) {
        this.targetId = EntityUtils.getId(target, TargetId.class);
        this.emailId = EntityUtils.getId(email, EmailMessageId.class);
    }

    private FileDestination(Optional<TargetId> targetId, Optional<EmailMessageId> emailId) {
        this.targetId = Preconditions.checkNotNull(targetId, "targetId");
        this.emailId = Preconditions.checkNotNull(emailId, "emailId");
    }

    /**
     * True only when neither a target nor an email is set.
     */
    public boolean isEmpty() {
        return !targetId.isPresent() && !emailId.isPresent();
    }

    public Optional<TargetId> getTargetId() {
        return targetId;
    }

    public Optional<EmailMessageId> getEmailId() {
        return emailId;
    }

    /**
     * Each id is resolved through the lookup. An id for which lookupInstance returns absent adds
     * no link, so the list holds zero to two links, with the target link before the email link.
     */
    List<EntityLink> collectLinks(Operation operation, IntegrationEntityLookup lookup, String targetProperty, String emailProperty) {
        List<EntityLink> links = Lists.newArrayList();
        Optional<Target> target = EntityUtils.lookupInstance(lookup, targetId, Target.class);
        if (target.isPresent()) {
            links.add(new PropertyBasedEntityLink(target.get(), operation, targetProperty));
        }
        Optional<EmailMessage> email = EntityUtils.lookupInstance(lookup, emailId, EmailMessage.class);
        if (email.isPresent()) {
            links.add(new PropertyBasedEntityLink(email.get(), operation, emailProperty));
        }
        return links;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(targetId, emailId);
    }

    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (object instanceof FileDestination) {
            FileDestination other = (FileDestination) object;
            return targetId.equals(other.targetId) &&
                emailId.equals(other.emailId);
        }
        return false;
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this)
            .add("target", targetId)
            .add("email", emailId)
            .toString();
    }

}
