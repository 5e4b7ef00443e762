/*
 * Converts between data file identifiers and file names of the form
 * DataFile.<type>.<instance>.<chunk>.dat, with the type name in lower case. A parsed identifier
 * has no operation id, and its transformation id comes from the caller.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.data;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.integration.data.entity.id.TransformationId;
import org.alrania.integration.debug.client.file.DataFileIdentifier;
import org.alrania.integration.debug.client.file.DataFileType;

class DataFileName {
    private static final String PREFIX = "DataFile";
    private static final String EXTENSION = "dat";

    public static String fromIdentifier(DataFileIdentifier fileId) {
        // For example, instance 1 and chunk 2 of a type named SOURCE give DataFile.source.1.2.dat.
        return String.format("%s.%s.%d.%d.%s", PREFIX, fileId.type.name().toLowerCase(),
                fileId.instanceNumber, fileId.chunkNumber, EXTENSION);
    }

    public static DataFileIdentifier toIdentifier(String name, TransformationId txId) {
        String[] parts = name.split("\\.");
        // A name that lacks exactly five dot-separated parts with the expected prefix and
        // extension is not a data file name, and gives null without logging.
        if (parts.length != 5 || !parts[0].equals(PREFIX) || !parts[4].equals(EXTENSION)) {
            return null;
        }
        try {
            DataFileType type = DataFileType.valueOf(parts[1].toUpperCase());
            int instanceNumber = Integer.parseInt(parts[2]);
            int chunkNumber = Integer.parseInt(parts[3]);
            return new DataFileIdentifier(null, txId, type, instanceNumber, chunkNumber);
        }
        catch (RuntimeException e) {
            // A name of the right shape but with an unknown type name or a non-numeric instance or
            // chunk is logged as an internal error and gives null.
            ErrorLog.internal(DataFileName.class, "Transformation data file name with " +
                    "unexpected name: " + name, e);
            return null;
        }
    }

    private DataFileName() {
    }
}
