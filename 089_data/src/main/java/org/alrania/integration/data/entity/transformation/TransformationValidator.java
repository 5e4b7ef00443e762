/*
 * Checks a Transformation and reports problems to a ValidationMessageCollector. validate() first
 * flags invalid mappings as a warning. It then looks at the input structure, and only when that is
 * a database structure does it flag a manual SQL statement used with a non-JDBC driver as invalid.
 * Both checks only add messages, so the first never stops the second from running.
 */
package org.alrania.integration.data.entity.transformation;

import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.structure.DataStructure;
import org.alrania.integration.data.structure.DatabaseStructure;
import org.alrania.integration.data.validation.ValidationMessageCollector;
import org.alrania.integration.data.validation.ValidationStatus;
import org.alrania.integration.database.driver.DriverDescriptor;
import org.alrania.integration.database.driver.DriverType;

public final class TransformationValidator {

    private final Transformation tf;
    private final ValidationMessageCollector collector;

    public TransformationValidator(Transformation tf, ValidationMessageCollector collector) {
        this.tf = tf;
        this.collector = collector;
    }

    public void validate() {
        validateMappings();
        validateStructures();
    }

    private void validateMappings() {
        if (tf.hasInvalidMappings()) {
            collector.addMessage("The transformation contains invalid mappings",
                    ValidationStatus.WARNING);
        }
    }

    private void validateStructures() {
        DataStructure input = tf.getInputStructure();

        if (input instanceof DatabaseStructure) {
            validateDatabaseInputStructure((DatabaseStructure) input);
        }
    }

    private void validateDatabaseInputStructure(DatabaseStructure dbStructure) {
        if (dbStructure.hasManualSqlStatement() && isNotJdbc(dbStructure.getDbLocation().getDriver())) {
            collector.addMessage("Manual SQL statements can only be used with a JDBC driver",
                    ValidationStatus.INVALID);
        }
    }

    private boolean isNotJdbc(DriverDescriptor driver) {
        // A null driver is treated as JDBC, so a manual SQL statement with no driver set produces
        // no message.
        return driver != null && driver.getType() != DriverType.JDBC;
    }
}
