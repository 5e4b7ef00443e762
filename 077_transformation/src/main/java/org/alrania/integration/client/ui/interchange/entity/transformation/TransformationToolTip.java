/*
 * Builds the tooltip for a transformation: after the base class constructor has run, it appends
 * one entry describing the source side and then one describing the target side. The source is
 * shown as JMS when the transformation has a source JMS message id. Otherwise each side is
 * described from its input or output data structure, or as "[unknown]" when that structure is
 * null. An inner writer, bound to one side, picks the text by the structure's class. Database, XML
 * and JSON structures get their type name plus an optional location in parentheses, and any other
 * structure shows its own structure type string.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation;

import org.alrania.integration.data.SourceTarget;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.location.DatabaseLocation;
import org.alrania.integration.data.structure.DataStructure;
import org.alrania.integration.data.structure.DataStructureType;
import org.alrania.integration.data.structure.DatabaseStructure;
import org.alrania.integration.data.structure.JsonStructure;
import org.alrania.integration.data.structure.XmlStructure;
import org.alrania.integration.uidelegate.entity.tooltip.IntegrationEntityToolTip;

public final class TransformationToolTip extends IntegrationEntityToolTip {

    /**
     * The source entry is added before the target entry, so the tooltip always lists the source
     * first.
     */
    public TransformationToolTip(Transformation tf) {
        super(tf);
        addSourceType(tf);
        addTargetType(tf);
    }

    private void addSourceType(Transformation tf) {
        // A JMS source takes precedence: the early return means the input structure is never
        // consulted when a JMS message id is present.
        if (tf.getSourceJmsMessageId() != null) {
            addEntry(getTypeLabel(SourceTarget.Source), "JMS");
            return;
        }
        DataStructure structure = tf.getInputStructure();
        if (structure != null) {
            new StructureDetailsWriter(SourceTarget.Source).write(structure);
        } else {
            addEntry(getTypeLabel(SourceTarget.Source), "[unknown]");
        }
    }

    private void addTargetType(Transformation tf) {
        DataStructure structure = tf.getOutputStructure();
        if (structure != null) {
            new StructureDetailsWriter(SourceTarget.Target).write(structure);
        } else {
            addEntry(getTypeLabel(SourceTarget.Target), "[unknown]");
        }
    }

    /**
     * The label is the side's string form followed by " type:", so the source and target entries
     * differ only by this prefix.
     */
    private static String getTypeLabel(SourceTarget target) {
        return target + " type:";
    }

    /**
     * Non-static so it can call the enclosing tooltip's addEntry; each instance is fixed to one
     * side, which fixes the label of every entry it writes.
     */
    private class StructureDetailsWriter {

        private final SourceTarget type;

        public StructureDetailsWriter(SourceTarget type) {
            this.type = type;
        }

        /**
         * Dispatch is by concrete class; a structure that is none of the three known kinds still
         * gets an entry through writeDefault.
         */
        public void write(DataStructure ds) {
            if (ds instanceof DatabaseStructure) {
                visit((DatabaseStructure)ds);
            } else if (ds instanceof XmlStructure) {
                visit((XmlStructure)ds);
            } else if (ds instanceof JsonStructure) {
                visit((JsonStructure)ds);
            } else {
                writeDefault(ds);
            }
        }

        /**
         * Worked cases: database "sales" on server "db1" gives "<Database> (sales on db1)";
         * database only gives "(sales on ?)"; server only gives "(db1)"; neither, or a null
         * location, gives the bare type name with no parentheses.
         */
        private void visit(DatabaseStructure ds) {
            StringBuilder typeDesc = new StringBuilder(DataStructureType.Database.toString());
            DatabaseLocation dbLocation = ds.getDbLocation();
            if (dbLocation != null) {
                StringBuilder desc = new StringBuilder();
                String database = dbLocation.getDatabase();
                if (database != null && database.length() > 0) {
                    desc.append(database).append(" on ");
                }
                String server = dbLocation.getServer();
                if (server != null && server.length() > 0) {
                    desc.append(server);
                } else if (desc.length() > 0) {
                    desc.append("?");
                }
                if (desc.length() > 0) {
                    typeDesc.append(" (").append(desc).append(")");
                }
            }
            addEntry(getTypeLabel(), typeDesc.toString());
        }

        private void visit(XmlStructure xs) {
            StringBuilder typeDesc = new StringBuilder(DataStructureType.XML.toString());
            String filePath = xs.getFilePath();
            // A null or empty path leaves just the XML type name, without empty parentheses.
            if (filePath != null && filePath.length() > 0) {
                typeDesc.append(" (").append(filePath).append(")");
            }
            addEntry(getTypeLabel(), typeDesc.toString());
        }

        private void visit(JsonStructure xs) {
            StringBuilder typeDesc = new StringBuilder(DataStructureType.JSON.toString());
            String fileName = xs.getFileName();
            // Same rule as for XML: the file name is added only when it is non-empty.
            if (fileName != null && fileName.length() > 0) {
                typeDesc.append(" (").append(fileName).append(")");
            }
            addEntry(getTypeLabel(), typeDesc.toString());
        }

        /**
         * Structures of any other kind are labelled with their structure type string as is.
         */
        private void writeDefault(DataStructure ds) {
            addEntry(getTypeLabel(), ds.getStructureType());
        }

        private String getTypeLabel() {
            return TransformationToolTip.getTypeLabel(type);
        }
    }
}
