package org.alrania.ui;

/**
 * Generifies the isEnabled()/setEnabled(boolean) duo found in {@link java.awt.Component}
 * and {@link javax.swing.Action}.
 */
public interface Enablable {
    /**
     * Enablabes adapts Component and Action to this interface by delegating both calls.
     */
    boolean isEnabled();
    void setEnabled(boolean enabled);
}
