package org.alrania.integration.client.project;

import java.io.File;

import org.alrania.util.version.Version;

public interface UpgradeStrategy {
    enum Instruction {BACKUP_AND_UPGRADE, UPGRADE, CANCEL}

    /**
     * When a project is detected to be of an earlier version than that of the Project Studio, it can be preferable
     * to upgrade it using some service that knows how, such as some version handler's GUI wizard. In other cases
     * an upgrade can be done automatically. Sometimes a backup of those kind of projects may be desirable before
     * trying out to upgrade. This instruction object governs that behavior.
     */
    Instruction getInstruction(String projectName);

    boolean doBackup(String projectName, File suggestedPath, Version versionNumber);

    /**
     * Upgrades without asking. The manager switches to it once a handler returns ALLOWED. It never
     * backs up: doBackup throws, so handlers must not call it when given this strategy.
     */
    UpgradeStrategy AUTOMATIC = new UpgradeStrategy() {
        @Override
        public Instruction getInstruction(String projectName) {
            return Instruction.UPGRADE;
        }

        @Override
        public boolean doBackup(String projectName, File suggestedPath, Version versionNumber) {
            throw new UnsupportedOperationException();
        }
    };
}
