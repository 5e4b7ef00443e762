/*
 * A filter over connector objects that also carries a display name, which the type drop-down shows
 * as its text; ALL accepts every object but rejects null with a NullPointerException.
 */
package org.alrania.integration.client.ui.connector.wizard;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;

import org.alrania.integration.jitterbitconnector.ConnectorObject;
import org.alrania.util.name.Nameable;

public interface ObjectTypeFilter
extends
        Predicate<ConnectorObject>,
        Nameable {
    /**
     * A filter that matches any object.
     */
    public static final ObjectTypeFilter ALL = new ObjectTypeFilter() {
        @Override
        public String getName() {
            return "All Objects";
        }

        @Override
        public boolean apply(ConnectorObject object) {
            Preconditions.checkNotNull(object);
            return true;
        }
    };
}
