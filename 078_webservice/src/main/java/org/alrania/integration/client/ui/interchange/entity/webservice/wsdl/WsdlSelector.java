/*
 * Common contract for the ways of choosing a WSDL: a validity check, activation, a processing job
 * for the current input, the UI to display, listeners for input changes and actions, and undo/redo
 * installation.
 */
package org.alrania.integration.client.ui.interchange.entity.webservice.wsdl;

import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;

import org.alrania.ui.UiProvider;
import org.alrania.ui.undo.UndoRedoInstaller;

public interface WsdlSelector
{

    final String INPUT_CHANGED_PROPERTY = "IWsdlDefiner#InputChanged";
    
    boolean isValid();

    /**
     * Activates or de-activates this WSDL definer.
     */
    void setActive(boolean active);
    
    /**
     * Both selectors shown here return null when there is no input to process.
     */
    WsdlProcessingJob getProcessingJob();
    UiProvider getUi();

    void addChangeListener(PropertyChangeListener listener);
    void removeChangeListener(PropertyChangeListener listener);
    void addActionListener(ActionListener listener);
    void removeActionListener(ActionListener listener);

    void installUndoRedo(UndoRedoInstaller urInstaller);

}
