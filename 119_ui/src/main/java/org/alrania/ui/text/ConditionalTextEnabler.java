/*
 * Keeps actions and components enabled or disabled according to conditions on a text component's
 * content. install registers a document listener. Each dependency pairs an Enablable with a
 * TextEnablerCondition and is evaluated once when added, then again on every content change. All
 * dependencies for one change share a single lazily filled Content snapshot, so the text is
 * fetched at most once per change. uninstall detaches the listener and drops all dependencies.
 */
package org.alrania.ui.text;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;

import java.awt.Component;
import java.util.Map;

import javax.swing.Action;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

import org.alrania.ui.Enablabes;
import org.alrania.ui.Enablable;
import org.alrania.ui.widget.DocumentContentChangeListener;

public final class ConditionalTextEnabler {

    private final JTextComponent textComponent;
    /**
     * Keyed by the Enablable, so adding a second condition for the same key replaces the first.
     */
    private final Map<Enablable, Dependency> dependencies;
    private final DocumentListener docListener;

    private ConditionalTextEnabler(final JTextComponent textComponent) {

        this.textComponent = textComponent;
        docListener = new ChangeHandler();
        dependencies = Maps.newHashMap();
    }

    public static ConditionalTextEnabler install(final JTextComponent textComponent) {

        final ConditionalTextEnabler handler = new ConditionalTextEnabler(textComponent);
        textComponent.getDocument().addDocumentListener(handler.docListener);
        return handler;
    }

    public void uninstall() {
        textComponent.getDocument().removeDocumentListener(docListener);
        dependencies.clear();
    }

    public void addDependency(final Enablable e, final TextEnablerCondition c) {

        Preconditions.checkNotNull(e, "e");
        Preconditions.checkNotNull(c, "c");

        final Dependency d = new Dependency(e, c);
        dependencies.put(e, d);
        d.update(new Content(textComponent));  // give immediate effect
    }

    public void addDependency(final Action a, final TextEnablerCondition c) {
        addDependency(Enablabes.fromAction(a), c);
    }

    public void addDependency(final Component c, final TextEnablerCondition condition) {
        addDependency(Enablabes.fromComponent(c), condition);
    }

    public void removeDependency(final Enablable e) {
        dependencies.remove(e);
    }

    public void removeDependency(final Action a) {
        removeDependency(Enablabes.fromAction(a));
    }

    public void removeDependency(final Component c) {
        removeDependency(Enablabes.fromComponent(c));
    }

    private class ChangeHandler extends DocumentContentChangeListener {

        @Override
        public void contentChanged(final DocumentEvent e) {

            // Skips building a snapshot when nothing depends on the text.
            if (dependencies.isEmpty()) {
                return;
            }

            final TextContent c = new Content(textComponent);
            for (final Dependency d : dependencies.values()) {
                d.update(c);
            }
        }
    }

    private static class Content implements TextContent {

        private final JTextComponent c;
        /**
         * Cached text, filled on the first getText call, so conditions that use only getLength
         * never copy the text.
         */
        private String s;

        public Content(final JTextComponent textComponent) {
            c = textComponent;
        }

        @Override
        public int getLength() {
            // Read live from the document on each call, unlike getText, which caches.
            return c.getDocument().getLength();
        }

        @Override
        public String getText() {

            if (s == null) {
                s = c.getText();
            }

            return s;
        }
    }

    private static class Dependency {

        private final Enablable e;
        private final TextEnablerCondition c;

        public Dependency(final Enablable e, final TextEnablerCondition c) {
            this.e = e;
            this.c = c;
        }

        public void update(final TextContent c) {
            // this.c is the condition, while the parameter c is the content snapshot it tests.
            e.setEnabled(this.c.isEnabled(c));
        }
    }
}
