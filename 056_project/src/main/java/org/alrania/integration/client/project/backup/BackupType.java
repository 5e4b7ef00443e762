/*
 * Kinds of backup; BackupLog logs and prunes each kind separately.
 */
package org.alrania.integration.client.project.backup;

public enum BackupType {
    REFERENCE,
    INTERMEDIATE,

    TEMPORARY
}
