/*
 * Routes a variable name picked in a VariableSelector into whichever argument text field last had
 * focus. Installing the coordinator replaces both receivers on the selector. Global names are
 * passed through GlobalDE.forScript before insertion, while source names are inserted as given.
 * The insertion itself is deferred to the event queue, where the field first takes focus and then
 * the text replaces its current selection, or goes in at the caret when nothing is selected.
 */
package com.alrania.integration.client.ui.script.fcn.arg;

import com.alrania.integration.client.ui.script.fcn.VariableSelector;

import java.awt.EventQueue;

import javax.swing.text.JTextComponent;

import org.alrania.integration.dataelement.GlobalDE;
import org.alrania.system.callback.Receiver;

final class VariableDestinationCoordinator  {
    
    /**
     * No reference is kept here; the instance stays reachable only through the two receivers it
     * registers on the selector.
     */
    public static void install(VariableSelector selector, ArgumentFieldsPanel fields) {
        new VariableDestinationCoordinator(selector, fields);
    }

    private final ArgumentFieldsPanel fields;

    private VariableDestinationCoordinator(VariableSelector selector, ArgumentFieldsPanel fields) {

        this.fields = fields;

        selector.setGlobalDataElementReceiver(new GlobalVariableReceiver());
        selector.setSourceDataElementReceiver(new SourceVariableReceiver());
    }

    private class GlobalVariableReceiver implements Receiver<String> {

        @Override
        public void handle(String element) {
            
                // A null field means no argument field has been focused yet, and the pick is then
                // dropped.
                JTextComponent destination = fields.getLastFocusedField();
                if (destination != null) {
                    String script = GlobalDE.forScript(element);
                    insertText(destination, script);
                }
           
        }
    }

    
    /**
     * Runs later on the event dispatch thread; focus is requested before replaceSelection so the
     * caret and selection in use are those of the chosen field.
     */
    private void insertText (final JTextComponent component, final String text) {
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                component.requestFocusInWindow();
                component.replaceSelection(text);
                
            }
            
        });
    }

    private class SourceVariableReceiver implements Receiver<String> {

        @Override
        public void handle(String element) {
           
                JTextComponent destination = fields.getLastFocusedField();
                // Source names go in unchanged, unlike global names.
                if (destination != null) insertText(destination, element);
           
        }
    }
}
