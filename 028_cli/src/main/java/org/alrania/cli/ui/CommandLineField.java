/*
 * Implements a one-line command prompt whose text always begins with the "$ " marker. A document
 * guard covers the marker's span, and a navigation filter keeps the caret after it. Pressing Enter
 * strips the marker, clears the line, records the command in a bounded history and passes it to
 * the consumer later on the event queue. Up and Down walk the history, Escape clears the line, and
 * Tab inserts the completer's result at the caret. The consumer and completer are no-op defaults
 * until the console replaces them.
 */
package org.alrania.cli.ui;

import com.google.common.base.Function;
import com.google.common.collect.Lists;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;

import javax.swing.AbstractAction;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.NavigationFilter;
import javax.swing.text.Position;

import org.apache.commons.lang.StringUtils;
import org.alrania.functors.function.NullFunction;
import org.alrania.system.callback.NoReceiver;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.style.TextStyle;
import org.alrania.ui.text.DocumentSectionGuard;
import org.alrania.ui.util.KeyBindingInstaller;
import org.alrania.ui.util.KeyUtils;
import org.alrania.ui.widget.text.FileDropStrategy;
import org.alrania.ui.widget.text.FileDropSupport;
import org.alrania.ui.widget.text.KongaTextField;

/**
 * Command line.
 */
public final class CommandLineField implements CommandProducer {

    private static final String MARKER = "$ ";

    /**
     * Serves both as the end of the guarded span and as the lowest caret offset the filter allows.
     */
    private static final int MARKER_LENGTH = MARKER.length();

	private final KongaTextField field;
	private Receiver<String> consumer;
	private Function<String, String> completer;
	private final DocumentSectionGuard guard;
	private final LinkedList<String> history;
    // one past the end in a new command line in order to scroll down
    private int historyPoint;
    /**
     * At most this many entries are kept. Each add removes at most one old entry, which is enough
     * because commands are added one at a time.
     */
    private int historySize = 100;

    /**
     * Constructor.
     */
    public CommandLineField() {
        // The field starts with the marker as its text, so the guarded span from 0 to
        // MARKER_LENGTH already exists when the guard is installed.
        field = new KongaTextField(MARKER);
        consumer = NoReceiver.create();
		completer = NullFunction.create();
		history = Lists.newLinkedList();

        guard = installGuard();

        configureAppearance();

        installKeyBindings();

        field.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent event) {
                processCommand();
            }
        });

        // skip past the marker
        field.setCaretPosition(MARKER_LENGTH);
    }

    private void configureAppearance() {
        field.setBackground(new Color(0, 20, 88));

        new TextStyle("Monospaced, Courier New, Courier", 16, Font.BOLD,
                Color.WHITE).makeOver(field);

        field.setMargin(new Insets(3, 3, 3, 3));

        field.setSelectionColor(Color.WHITE);
        field.setSelectedTextColor(Color.BLACK);

        FileDropSupport.install(field, FileDropStrategy.INSERT_FULL_PATH);

        // Disabling focus traversal keys lets Tab reach the "complete" binding instead of moving
        // focus to another component.
        field.setFocusTraversalKeysEnabled(false);
    }

    private DocumentSectionGuard installGuard() {
        final DocumentSectionGuard guard = new DocumentSectionGuard(
                field.getDocument());
        try {
            guard.guard(0, MARKER_LENGTH);

            // prevent the cursor from being mousebuttoned in the marker
		field.setNavigationFilter(new NavigationFilterImpl());
        } catch (final BadLocationException e) {
            // not expected since the marker is already in the document
            e.printStackTrace();
        }
        return guard;
    }

    private void installKeyBindings() {
        final KeyBindingInstaller installer = new KeyBindingInstaller(field);
        installer.addBinding(KeyUtils.UP, "up", new HistoryAction(-1));
        installer.addBinding(KeyUtils.DOWN, "down", new HistoryAction(1));
        installer.addBinding(KeyUtils.ESCAPE, "clear", new ClearTextAction());
        installer.addBinding(KeyUtils.TAB, "complete", new CompletionAction());
        installer.install();
    }

    /**
     * Sets the visible number of columns.
     * 
     * @param columns
     *            the number of columns
     */
    public void setWidth(final int columns) {
        field.setColumns(columns);
    }

    public void setCommandConsumer(final Receiver<String> consumer) {
        this.consumer = consumer;
    }

    public void setCompleter(final Function<String, String> completer) {
        this.completer = completer;
    }

    public void decorate(final UiCanvas canvas) {
        field.asUiProvider().decorate(canvas);
    }

    public void requestFocus() {
        field.requestFocusInWindow();
    }

    private void processCommand() {
		final String command = getCommand();
		// A line holding only the marker does nothing: no history entry is added and the consumer
		// is not called. Blank text such as "  " is not empty here; the console trims it.
		if (command.isEmpty()) {
			return;
		}
		// The line is cleared and the history updated before the consumer runs, so the prompt is
		// ready for new input whatever the command does.
		clearCurrentCommand();
		addToHistory(command);
		// Deferred with invokeLater, so the command runs after the current Enter event has
		// finished being handled.
		notifyConsumer(command);
	}

    /**
     * Returns the command that is being edited.
     * 
     * @return the command
     */
    private String getCommand() {
        // removeStart strips the marker only when the text starts with it; otherwise the whole
        // text is returned unchanged.
        return StringUtils.removeStart(field.getText(), MARKER);
    }

    private void clearCurrentCommand() {
        setDisplayedCommand("");
    }

    private void setDisplayedCommand(final String text) {
        // setText replaces the entire text, including the guarded marker span, so the guard is
        // switched off for the replacement and then switched back on.
        guard.setActive(false);
        field.setText(MARKER + text);
        guard.setActive(true);
    }

    private void addToHistory(final String command) {
		if (!isSameAsLastCommand(command)) {
            history.addLast(command);
            trimHistorySize();
        }
        // always point to one past the end when the the current command
        // has changed or not
        historyPoint = history.size();
    }

    private boolean isSameAsLastCommand(final String command) {
        // Identical consecutive commands are stored once: entering "ls" twice leaves a single "ls"
        // entry at the end.
        return !history.isEmpty() && history.getLast().equals(command);
    }

    private void trimHistorySize() {
        if (history.size() > historySize) {
            history.removeFirst();
        }
    }

    private void notifyConsumer(final String command) {
        EventQueue.invokeLater(new Runnable() {
            @Override
			public void run() {
				consumer.handle(command);
            }
		});
    }

    private final class HistoryAction extends AbstractAction {

        private final int step;

        public HistoryAction(final int step) {
            this.step = step;
        }

        public void actionPerformed(final ActionEvent event) {
            // nothing to do if there is no history
            if (history.isEmpty()) {
                return;
            }

            // Example with history [a, b, c] and historyPoint 3 after a command: Up gives 2 and
            // shows "c". Down from 2 gives 3, which is clamped to 2, so "c" stays. Up at 0 stays
            // at 0. Escape is the way back to an empty line.
            historyPoint += step;
            // prevent out of bounds
            if (step < 0) {
                historyPoint = Math.max(0, historyPoint);
            } else {
                historyPoint = Math.min(historyPoint, history.size() - 1);
            }

            setDisplayedCommand(history.get(historyPoint));
        }
    }

    private final class ClearTextAction extends AbstractAction {

        public void actionPerformed(final ActionEvent e) {
            // clear editing command
            clearCurrentCommand();
        }
    }

    private final static class NavigationFilterImpl extends NavigationFilter {

        /**
         * Clicking or setting the caret at offset 0 or 1 places it at 2, just after the marker.
         */
        public void setDot(final NavigationFilter.FilterBypass bypass,
                final int offset, final Position.Bias bias) {
            // prevent the cursor from being set in the marker
            bypass.setDot(Math.max(offset, MARKER_LENGTH), bias);
        }

        /**
         * Selections that are extended by dragging are clamped the same way, so they cannot start
         * or end inside the marker.
         */
        public void moveDot(final NavigationFilter.FilterBypass bypass,
                final int offset, final Position.Bias bias) {
            // prevent the cursor from being set in the marker
            bypass.moveDot(Math.max(offset, MARKER_LENGTH), bias);
        }
    }

    private final class CompletionAction extends AbstractAction {

        public void actionPerformed(final ActionEvent e) {
            // The completer receives the whole command without the marker, wherever the caret is.
            // A non-null result is inserted at the caret and replaces nothing.
            final String command = getCommand();

            // get the completion from the completer
            final String completion = completer.apply(command);
            if (completion != null) {
                // complete the command
                try {
                    final Document document = field.getDocument();
                    final int position = field.getCaretPosition();
                    document.insertString(position, completion, null);
                } catch (final BadLocationException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
}
