/*
 * Value key that pairs a subject type with a KongaID. Both parts are required, and equality,
 * hashing and the text form are all built from them, so instances can serve as map keys.
 */
package org.alrania.integration.activity.serverapi;

import com.google.common.base.Preconditions;

import org.alrania.integration.activity.ActivitySubjectType;
import org.alrania.lang.Objects;
import org.alrania.util.id.KongaID;

public final class ActivitySubjectId {

    private final ActivitySubjectType type;
    private final KongaID guid;

    public ActivitySubjectId(final ActivitySubjectType type, final KongaID guid) {
        // Rejecting null here is what lets equals call guid.equals and compare types without null
        // checks.
        this.type = Preconditions.checkNotNull(type);
        this.guid = Preconditions.checkNotNull(guid);
    }

    public KongaID getGuid() {
        return guid;
    }

    public ActivitySubjectType getType() {
        return type;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(guid, type);
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == this)
            return true;

        if (obj instanceof ActivitySubjectId) {
            final ActivitySubjectId that = (ActivitySubjectId)obj;
            // The guid is compared with equals and the type by identity; both must match.
            return guid.equals(that.guid) && this.type == that.type;
        }

        return false;
    }

    @Override
    public String toString() {
        // Produces the form type[guid], with each part rendered by its own toString.
        return type + "[" + guid + "]";
    }
}
