/*
 * Base for WSDL input selectors: keeps the Swing component they show and lets them announce two
 * kinds of event. An input change goes out as a property change, and an action goes to plain
 * action listeners. Subclasses build their UI and hand it over through setDisplayer before
 * decorate is called. WsdlInputField wires a text field's document edits to the first event and
 * its action events to the second.
 */
package org.alrania.integration.client.ui.interchange.entity.webservice.wsdl;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComponent;
import javax.swing.event.DocumentEvent;

import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.widget.DocumentContentChangeListener;
import org.alrania.ui.widget.text.KongaTextField;

abstract class AbstractWsdlSelector implements WsdlSelector, UiProvider {

    protected static final Insets FIELD_INSETS = new Insets(5, 0, 5, 5);

    private JComponent ui;

    private final PropertyChangeSupport propChangeSupport;
    private final List<ActionListener> actionListeners;

    protected AbstractWsdlSelector() {
        propChangeSupport = new PropertyChangeSupport(this);
        actionListeners = new CopyOnWriteArrayList<ActionListener>();
    }

    public final void addChangeListener(PropertyChangeListener listener) {
        // Listeners are registered under the same single property name that fireInputChanged uses,
        // so they hear only input changes.
        propChangeSupport.addPropertyChangeListener("IWsdlDefiner#InputChanged", listener);
    }

    public final void removeChangeListener(PropertyChangeListener listener) {
        propChangeSupport.removePropertyChangeListener("IWsdlDefiner#InputChanged", listener);
    }

    public void addActionListener(ActionListener listener) {
        actionListeners.add(listener);
    }

    public void removeActionListener(ActionListener listener) {
        actionListeners.remove(listener);
    }

    public UiProvider getUi() {
        return this;
    }

    /**
     * Shows the component passed to setDisplayer; if none has been set yet, null is what the
     * canvas receives.
     */
    public final void decorate(UiCanvas uiCanvas) {
        uiCanvas.display(ui);
    }

    protected final void setDisplayer(JComponent ui) {
        this.ui = ui;
    }

    protected final void fireInputChanged() {
        // PropertyChangeSupport skips events whose old and new values are equal and non-null. The
        // fixed, distinct values "0" and "1" therefore let every call reach the listeners.
        propChangeSupport.firePropertyChange("IWsdlDefiner#InputChanged", "0", "1");
    }

    protected final void fireActionEvent() {
        // The event is created on the first listener and shared by all of them, so nothing is
        // allocated when no one is listening.
        ActionEvent event = null;

        for (ActionListener listener : actionListeners) {
            if (event == null) {
                event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "active_select");
            }

            listener.actionPerformed(event);
        }
    }

    /**
     * Places a component in column 0, anchored to the top left and stretched in both directions.
     */
    protected static GridBagConstraints getConstraints() {
        GridBagConstraints result = new GridBagConstraints();
        result.anchor = GridBagConstraints.NORTHWEST;
        result.fill = GridBagConstraints.BOTH;
        result.gridx = 0;
        return result;
    }

    protected class WsdlInputField extends KongaTextField {

        public WsdlInputField() {
            super(30);
            addListeners();
        }

        /**
         * Maximum and minimum both return the preferred size, so layouts keep the 30-column field
         * at one fixed size.
         */
        @Override
        public Dimension getMaximumSize() {
            return getPreferredSize();
        }

        @Override
        public Dimension getMinimumSize() {
            return getPreferredSize();
        }

        private void addListeners() {
            getDocument().addDocumentListener(new DocumentContentChangeListener() {

                public void contentChanged(DocumentEvent event) {
                    AbstractWsdlSelector.this.fireInputChanged();
                }
            });

            addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent event) {
                    AbstractWsdlSelector.this.fireActionEvent();
                }
            });
        }
    }
}
