/*
 * Wraps the checkbox that turns manual SQL writing on, and enables it only for database locations
 * whose driver supports manual statements. isSelected counts the box only while it is enabled, so
 * a tick made earlier is ignored once an unsupported location disables the box.
 */
package org.alrania.integration.client.ui.structure.editor.db;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

import org.alrania.integration.data.location.DatabaseLocation;
import org.alrania.integration.database.driver.DriverDescriptor;
import org.alrania.ui.undo.UndoRedoInstaller;
import org.alrania.ui.widget.button.KongaCheckBox;

final class ManualModeSwitch {

    private final JCheckBox writeSQL;

    public ManualModeSwitch() {
        String label = PackageResources.SourceStartPage.Labels.WRITE_SQL;
        writeSQL = new KongaCheckBox(label);
    }

    public JComponent getUi() {
        return writeSQL;
    }

    public void installUndoRedo(UndoRedoInstaller installer) {
        installer.install(writeSQL);
    }

    public boolean isSelected() {
        return writeSQL.isEnabled() && writeSQL.isSelected();
    }

    public void setSelected(boolean selected) {
        writeSQL.setSelected(selected);
    }

    /**
     * A null location leaves the box enabled, while a location with no driver disables it and
     * shows the tooltip.
     */
    public void setDbLocation(DatabaseLocation location) {
        boolean enabled = true;
        if (location != null) {
            DriverDescriptor driver = location.getDriver();
            enabled = driver != null && driver.isManualSqlStatementSupported();
        }
        writeSQL.setEnabled(enabled);
        writeSQL.setToolTipText(enabled ? null : "Manual SQL statements are supported for JDBC only.");
    }

    public void requestFocus() {
        writeSQL.requestFocusInWindow();
    }

}
