/*
 * Lets the user pick a WSDL through one of three WsdlSelector sources, shown as options of an
 * InputOptionPanel. The existing-file selector is backed by the given FileStore and is
 * preselected. A single Listener collects events from all three selectors and from the option
 * panel. Change and selection events are re-fired as one INPUT_CHANGED property event, and action
 * events are forwarded to the registered action listeners. Callers check inputIsValid and then
 * hand the chosen selector's processing job to processSelectedWsdlFile.
 */
package org.alrania.integration.client.ui.interchange.entity.webservice.wsdl;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.border.Border;

import org.alrania.application.Application;
import org.alrania.application.filestore.FileStore;
import org.alrania.application.ui.job.JobMessageListener;
import org.alrania.system.Disposable;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.undo.UndoRedoInstaller;
import org.alrania.ui.util.option.InputOptionPanel;
import org.alrania.ui.util.option.Option;
import org.alrania.ui.util.option.SelectedOptionListener;

public final class WsdlSelectorPanel implements UiProvider, Disposable {

    public static final String INPUT_CHANGED = "WsdlSelector#InputChanged";

    /**
     * Order matters: createOptionsPanel pairs definers[0], [1] and [2] with the EXISTING, URL and
     * LOCAL choices by index.
     */
    private final WsdlSelector[] definers;
    private final ExistingWsdlFileSelector existingWsdls;
    private final InputOptionPanel<WsdlSelector> inputPanel;
    /**
     * Copy-on-write, so a listener can add or remove itself while an action event is being
     * forwarded without disturbing the loop.
     */
    private final List<ActionListener> actionListeners;
    private final PropertyChangeSupport propChangeSupport = new PropertyChangeSupport(this);

    public WsdlSelectorPanel(final FileStore existingWsdlFileStore) {
        actionListeners = new CopyOnWriteArrayList<ActionListener>();
        existingWsdls = new ExistingWsdlFileSelector(existingWsdlFileStore);
        definers = new WsdlSelector[] {
            existingWsdls,
            new RemoteWsdlFileSelector(),
            new LocalWsdlFileSelector(existingWsdlFileStore)
        };
        inputPanel = createOptionsPanel();
        registerListeners();
    }

    private InputOptionPanel<WsdlSelector> createOptionsPanel() {
        WsdlOption[] options = {
            new WsdlOption(definers[0], PackageResources.WsdlSelectorPanel.Choices.EXISTING),
            new WsdlOption(definers[1], PackageResources.WsdlSelectorPanel.Choices.URL),
            new WsdlOption(definers[2], PackageResources.WsdlSelectorPanel.Choices.LOCAL)
        };
        InputOptionPanel<WsdlSelector> panel = new InputOptionPanel<WsdlSelector>(options) {
            @Override
            protected double getOptionWeightY(int index) {
                // Only the first option, the existing-file list, gets vertical weight 1; every
                // other index gets 0.
                if (index == 0) { // For the first option
                    return 1;
                }
                return 0;
            }
        };
        // The existing-file option starts selected, so inputIsValid depends on that selector until
        // the user switches.
        panel.setSelectedOption(options[0]);
        return panel;
    }

    private void registerListeners() {
        Listener listener = new Listener();
        for (WsdlSelector definer : definers) {
            definer.addChangeListener(listener);
            definer.addActionListener(listener);
        }
        inputPanel.addSelectionListener(listener);
    }

    public void downloadExistingWsdls() {
        // Deferred to the event thread; populate(true) runs there after the current event has been
        // handled.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                existingWsdls.populate(true);
            }
        });
    }

    public void installUndoRedo(final UndoRedoInstaller installer) {
        for (WsdlSelector definer : definers) {
            definer.installUndoRedo(installer);
        }
    }

    public void addActionListener(final ActionListener l) {
        actionListeners.add(l);
    }

    public void removeActionListener(final ActionListener l) {
        actionListeners.remove(l);
    }

    /**
     * False when no option is selected; otherwise the selected selector's own isValid decides.
     */
    public boolean inputIsValid() {
        WsdlSelector wsdlSelector = inputPanel.getValue();
        return wsdlSelector != null && wsdlSelector.isValid();
    }

    public void addChangeListener(final PropertyChangeListener l) {
        propChangeSupport.addPropertyChangeListener(INPUT_CHANGED, l);
    }

    public void removeChangeListener(final PropertyChangeListener l) {
        propChangeSupport.removePropertyChangeListener(INPUT_CHANGED, l);
    }

    private void fireInputChanged() {
        // The old and new values are fixed, distinct constants because PropertyChangeSupport drops
        // events whose old and new values are equal; this way every call reaches the listeners.
        propChangeSupport.firePropertyChange(INPUT_CHANGED, "0", "1");
    }

    public void dispose() {
        inputPanel.dispose();
    }

    /**
     * Fails through the callback with "Illegal input." when nothing is selected or the selector
     * returns no job. On the event thread the job is submitted to the application worker so the UI
     * keeps running. On any other thread it runs synchronously on the caller's thread, so the
     * callback may fire before this method returns.
     */
    public void processSelectedWsdlFile(final WsdlProcessingCallback callback, final JobMessageListener jobMessageListener) {
        WsdlSelector wsdlSelector = inputPanel.getValue();
        WsdlProcessingJob job = wsdlSelector == null ? null : wsdlSelector.getProcessingJob();
        if (job == null) {
            callback.processingFailed(new Exception("Illegal input."));
        } else {
            job.setCallback(callback);
            job.addJobMessageListener(jobMessageListener);
            if (EventQueue.isDispatchThread()) {
                Application.getWorker().submitForParallel(job);
            } else {
                job.run();
            }
        }
    }

    public void setBorder(final Border border) {
        inputPanel.setBorder(border);
    }

    public void decorate(UiCanvas canvas) {
        inputPanel.decorate(canvas);
    }

    public void requestFocus() {
        inputPanel.requestFocus();
    }

    private final class Listener implements ActionListener, PropertyChangeListener, SelectedOptionListener {
        public void actionPerformed(final ActionEvent e) {
            for (ActionListener l : actionListeners) {
                l.actionPerformed(e);
            }
        }
        public void selectionChanged(Option[] options) {
            fireInputChanged();
        }
        public void propertyChange(PropertyChangeEvent evt) {
            fireInputChanged();
        }
    }
}
