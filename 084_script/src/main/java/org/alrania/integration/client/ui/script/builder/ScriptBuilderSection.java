/*
 * Defines the contract between the script builder and its side panels: the builder gives each
 * section a receiver and a mode, reads its title for the layout, and lets it add argument
 * suggestions. A section inserts into the script only through its receiver, so setReceiver has to
 * be called before anything can be inserted.
 */
package org.alrania.integration.client.ui.script.builder;

import javax.swing.Icon;

import org.alrania.system.Disposable;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.UiProvider;

/**
 * A panel beside the script editor (functions, project items, data elements, plugins) whose
 * selections are inserted into the script through the receiver the builder sets.
 */
public interface ScriptBuilderSection extends UiProvider, Disposable {

    /** The receiver gets the tokens this section inserts; null is rejected. */
    void setReceiver(Receiver<InsertionToken> receiver);

    void setMode(ScriptBuilderMode mode);

    /** The title and icon the layout shows for this section. */
    Title getTitleDecoration();

    /** Adds this section's suggestions for function arguments, if any. */
    void collectArgumentSuggestions(FunctionArgumentSuggestions suggestions);

    /**
     * A section's title; "&" marks the mnemonic letter, as the layouts read titles as mnemonic
     * strings.
     */
    final class Title {
        /**
         * Stored exactly as given, so getText still carries the "&" marker; nothing in this class
         * strips it.
         */
        private final String text;
        private final Icon icon;

        public Title(String text, Icon icon) {
            this.text = text;
            this.icon = icon;
        }

        public String getText() {
            return text;
        }

        public Icon getIcon() {
            return icon;
        }
    }
}
