/*
 * IconLabel wraps a JLabel that starts with the PROCESS_OFF_24 icon and switches between
 * PROCESS_ON_24 and PROCESS_OFF_24 when setOn and setOff are called.
 */
package org.alrania.application.ui.job;

import java.awt.Container;

import javax.swing.JLabel;

final class IconLabel {
    private final JLabel label;
    
    IconLabel() {
        super();
        label = new JLabel(ProcessConsoleIcons.PROCESS_OFF_24);
    }
    
    void addToParent(final Container parent, final Object constraints) {
        parent.add(label, constraints);
    }
    
    void setOn() {
        label.setIcon(ProcessConsoleIcons.PROCESS_ON_24);
    }
    
    void setOff() {
        label.setIcon(ProcessConsoleIcons.PROCESS_OFF_24);
    }
}
