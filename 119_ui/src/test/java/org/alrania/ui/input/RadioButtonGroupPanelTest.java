/*
 * Starts with FTP checked out of two options and expects setSelectedValue(null) to uncheck it and
 * leave getSelection null, rather than keep the old choice.
 */
package org.alrania.ui.input;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import javax.swing.JRadioButton;

import org.junit.Test;

public class RadioButtonGroupPanelTest {

    @Test
    public void nullValueClearsTheCheckedButton() {
        RadioButtonGroupPanel<String> panel = new RadioButtonGroupPanel<String>();
        JRadioButton ftp = panel.addOption("ftp", "FTP", true);
        panel.addOption("sftp", "SFTP");

        panel.setSelectedValue(null);
        assertFalse(ftp.isSelected());
        assertNull(panel.getSelection());
    }
}
