package org.alrania.integration.data.entity.link;

import java.text.MessageFormat;

import org.alrania.integration.data.IntegrationId;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;

/**
 * Static utility methods pertaining to the creation of links. 
 */
public final class LinkUtils {
    private LinkUtils() {
    }

    /**
     * Reports an attempt to access a non-existing target object instance. 
     */
    public static void logMissingLink(final IntegrationEntity source, final EntityType targetType, final IntegrationId id) {
        // The enum constant name is used as the type label in the message.
        logMissingLink(source, targetType.name(), id);
    }

    /**
     * Reports an attempt to access a non-existing target object instance. 
     */
    public static void logMissingLink(final IntegrationEntity source, final String targetType, final IntegrationId id) {
        // A deleted source is never reported, even if it still refers to a missing target.
        if(source.isDeleted()){
            return;
        }
        final String warning = getWarning(source, targetType, id);
        System.err.println(warning);
    }

    private static String getWarning(final IntegrationEntity entity, final String typeAccessed, final IntegrationId id) {
        // MessageFormat treats only single quotes as special, so the double quotes around the name
        // print as is. Numeric arguments are formatted for the default locale.
        return MessageFormat.format("Unknown {0} ID [{1}] used by the {2} \"{3}\" [id {4}].",
                typeAccessed,
                id,
                entity.getEntityType(), 
                entity.getName(),
                entity.getID());
    }
}
