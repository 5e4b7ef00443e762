/*
 * Guesses a query target structure type from a target's file name and keeps the guess only when
 * the config allows that type for the target's location type. For any other location, or when no
 * extension matches, the result is absent.
 */
package com.alrania.integration.client.ui.sfdc.query.wizard;

import com.google.common.base.Optional;

import java.util.Set;

import org.alrania.integration.data.entity.Target;
import org.alrania.integration.data.location.DataLocation;
import org.alrania.integration.data.location.FileLocation;
import org.alrania.integration.data.location.HttpLocation;
import org.alrania.integration.data.location.file.TargetFileName;

/**
 * FileBasedStructureTypeDeducer: Best-effort attempt to deduce the query target structure type of file-based location.
 * HTTP-based locations are not considered.
 *
 * <p>The QueryTargetConfig is considered to define the designer behavior.
 */
final class FileBasedStructureTypeDeducer {

    public static Optional<QueryTargetType> deduceType(Target target, QueryTargetConfig config) {
        DataLocation location = target.getLocation();
        // This lookup runs before the instanceof checks, so the config is asked about every
        // location type. A config such as DataLoaderQueryTargetConfig throws here for a type it
        // does not list, even if no guess would follow.
        Set<QueryTargetType> stype = config.getStructureTypes(location.getDataLocationType());
        if (location instanceof FileLocation) {
            Optional<QueryTargetType> type = fromFileName(((FileLocation) location).getTargetFileName());
            // For example, a FileLocation with an XML extension yields XML. If the config allows
            // only TEXT for that location, the guess is dropped and absent is returned.
            if (type.isPresent() && stype.contains(type.get())) {
                return type;
            }
        } else if (location instanceof HttpLocation) {
            // no guesses
        }
        return Optional.absent();
    }

    private static Optional<QueryTargetType> fromFileName(TargetFileName fileName) {
        // Checks run text, then XML, then JSON, and the first match wins.
        if (fileName.hasTextExtension()) {
            return Optional.of(QueryTargetType.TEXT);
        }
        if (fileName.hasXmlExtension()) {
            return Optional.of(QueryTargetType.XML);
        }
        if (fileName.hasJsonExtension()) {
            return Optional.of(QueryTargetType.JSON);
        }
        return Optional.absent();
    }

    private FileBasedStructureTypeDeducer() {
    }
}
