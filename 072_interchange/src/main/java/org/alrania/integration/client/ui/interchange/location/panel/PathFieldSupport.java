/*
 * Adds path auto-completion to a text component, with choices taken from a PathProvider, plus a
 * refresh key that reloads those choices. The constructor builds the completion context from the
 * provider's current paths, installs an auto-completer on it and binds the refresh key. dispose
 * removes both. A refresh asks the provider to refresh itself and then hands its new paths to the
 * delegate context, so the installed completer sees them without being installed again.
 */
package org.alrania.integration.client.ui.interchange.location.panel;

import java.awt.event.ActionEvent;
import java.util.Collection;

import javax.swing.AbstractAction;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

import org.alrania.application.ui.widget.AutoCompleterFactory;
import org.alrania.application.ui.widget.ComponentFactories;
import org.alrania.ui.text.contentassist.AutoCompleter;
import org.alrania.ui.text.contentassist.CompletionContext;
import org.alrania.ui.text.contentassist.CompletionToken;
import org.alrania.ui.text.contentassist.PathCompletionContext;
import org.alrania.ui.util.KeyBindingInstaller;
import org.alrania.ui.util.KeyUtils;

public final class PathFieldSupport {

    private final AutoCompleter autoCompleter;
    private final CompletionContextImpl completionContext;

    private final KeyBindingInstaller refresher;

    public PathFieldSupport(PathProvider pathProvider, JTextComponent component) {
        completionContext = new CompletionContextImpl(pathProvider);
        autoCompleter = installAutoComplete(completionContext, component);
        // This must run after completionContext is assigned, because the bound action calls it,
        // and bindRefresher asserts that.
        refresher = bindRefresher(component);
    }

    private AutoCompleter installAutoComplete(CompletionContext context, JTextComponent component) {
        AutoCompleterFactory factory = AutoCompleterFactory.defaultFactory();
        factory.setListFactory(ComponentFactories.monoSpacedListFactory());
        // Choices are listed in a monospaced font, with the list width capped at 75 characters.
        factory.setMaxCharsWidth(75);

        AutoCompleter autoCompleter = factory.createAutoCompleter(context);
        autoCompleter.install(component);

        return autoCompleter;
    }

    private KeyBindingInstaller bindRefresher(JTextComponent component) {
        assert completionContext != null;

        KeyBindingInstaller ki = new KeyBindingInstaller(component);
        // Pressing KeyUtils.REFRESH runs this action, which is stored under the name
        // "refresh_tokens".
        ki.addBinding(KeyUtils.REFRESH, "refresh_tokens", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                completionContext.refresh();
            }
        });

        ki.install();
        return ki;
    }

    public void dispose() {
        // Leaves the component without the completer and without the refresh binding.
        if (autoCompleter != null) autoCompleter.uninstall();
        if (refresher != null) refresher.remove();
    }

    /**
     * Source of paths for completion. The separator and prefix are read once, when the completion
     * context is built, while getPaths is read again on each refresh.
     */
    public interface PathProvider {

        Collection<String> getPaths();

        /** Asks a providing class to refresh itself. */
        void refresh();

        String getSeparator();

        String getPrefix();
    }

    private static final class CompletionContextImpl implements CompletionContext {

        private final PathProvider pathProvider;
        private final PathCompletionContext delegate;

        CompletionContextImpl(PathProvider pathProvider) {
            // initialize with the paths currently known to the provider
            delegate = new PathCompletionContext(
                    pathProvider.getPaths(),
                    pathProvider.getSeparator(),
                    pathProvider.getPrefix());

            this.pathProvider = pathProvider;
        }

        /**
         * Returns the path choices for the text in the input widget up to the given offset.
         */
        public CompletionToken[] getAvailableTokens(Document document, int offset) {
            return delegate.getAvailableTokens(document, offset);
        }

        /** Delegates the deletion to the path completion context. */
        public boolean delete(CompletionToken token) {
            return delegate.delete(token);
        }

        /** Refreshes the list of paths to display in the current instance of an auto-completer. */
        public void refresh() {
            // The provider must refresh before getPaths is read, otherwise the delegate would get
            // the old paths.
            pathProvider.refresh();

            Collection<String> paths = pathProvider.getPaths();
            delegate.refresh(paths);
        }
    }
}
