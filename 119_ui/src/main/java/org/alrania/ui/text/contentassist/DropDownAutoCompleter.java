package org.alrania.ui.text.contentassist;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;
import javax.swing.text.JTextComponent;

import org.alrania.system.callback.Receiver;
import org.alrania.ui.DelayedJob;
import org.alrania.ui.widget.list.ListFactory;

/**
 * Text completion helper that updates dynamically to a list of possible completions as the
 * user types.
 *
 */
public final class DropDownAutoCompleter extends AbstractAutoCompleter {

    /**
     * Created only when the first non-empty token list is shown. It is null until then, so hide()
     * checks it before use.
     */
    private TokenChooserListUi listUi;
    /** The component that listUi was created for. */
    private JTextComponent listTarget;
    private TokenAcceptor tokenAcceptor;
    private final TextFieldListener textListener = new TextFieldListener();
    /**
     * Pending delayed lookup. It is cancelled before a new one is scheduled or a lookup runs
     * directly, so only the latest request updates the list.
     */
    private DelayedJob updater;

    /**
     * The factory and the width are read only when the list is first created. Setting them after
     * the first display does not change the existing list.
     */
    private ListFactory listFactory;
    private int maxCharWidth = -1;
    /**
     * True only while a chosen token is being inserted. Key typing seen during that time does not
     * schedule another lookup.
     */
    private boolean isCompleting;
    private boolean enabled = true;
    private boolean displayMatchingTokensAfterCompletion;
    private Predicate<KeyEvent> typingFilter;
    /**
     * By default a double click on an empty field opens the list. Values below one turn clicking
     * off.
     */
    private int clickCountToTrigger = 2;

    /**
     * Constructs an auto completer without a completion context.
     *
     */
    public DropDownAutoCompleter() {
        // The cast picks the CompletionContext constructor. A bare null would be ambiguous with
        // the StringValueHistory constructor.
        this((CompletionContext) null);
    }

    /**
     * Constructs an auto completer to complete from a history of values.
     *
     * @param history a history of values
     */
    public DropDownAutoCompleter(StringValueHistory history) {
        this(new StringValueHistoryCompletionContext(history));
    }

    /**
     * Constructs an auto completer to complete from the given context.
     *
     * @param context completion context from which to retrieve completion tokens
     */
    public DropDownAutoCompleter(CompletionContext context) {
        setGrabFocusAfterCompletion(true);
        setGrabFocusDelay(0);
        setCompletionContext(context);
        // Null installs an accept-all predicate, so typingFilter is never null when isFilteredOut
        // runs.
        setTypingFilter(null);
    }

    @Override
    public void install(JTextComponent component) {
        // Installing on the same component again returns here, so the listeners are not added
        // twice.
        if (getTarget() == component) return; // nothing to do
        if (getTarget() != null) uninstall(); // remove old listeners & stop listening for completions
        super.install(component);
        component.addKeyListener(textListener);
        component.addFocusListener(textListener);
        component.addMouseListener(textListener);
        installKeyBindings(component);
    }

    private void installKeyBindings(JTextComponent component) {
        // The same name must be used for the input map entry and the action map entry, or
        // Ctrl+Space does nothing.
        String actionName = "showMatches";

        bindCtrlSpaceToAction(component, actionName);

        Action action = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Passing false shows the list even for an empty document, because the user asked
                // for it explicitly.
                findAndDisplayMatchingTokens(false);
            }
        };
        component.getActionMap().put(actionName, action);
    }

    private void bindCtrlSpaceToAction(JTextComponent component, String actionName) {
        KeyStroke ctrlSpace = KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, InputEvent.CTRL_DOWN_MASK);
        component.getInputMap().put(ctrlSpace, actionName);
    }

    /**
     * Finds all the tokens matching the given document text and suitable for
     * completing at the current cursor location. If there are some tokens, it shows a drop-down
     * list with them.
     * <p>
     * This method must be called from the Swing event dispatching thread (EDT).
     * 
     * @param hideWhenEmpty whether to hide the completion list if the document is empty
     */
    private void findAndDisplayMatchingTokens(boolean hideWhenEmpty) {
        assert EventQueue.isDispatchThread() : "This method must be called from the EDT to guarantee thread correctness";
        // A delayed lookup still pending from typing is cancelled so it cannot redisplay the list
        // after this direct run.
        if (updater != null) updater.cancel();
        new Worker(hideWhenEmpty).run(); // run directly instead of background thread
    }

    @Override
    public void uninstall() {
        if (getTarget() != null) {
            getTarget().removeKeyListener(textListener);
            getTarget().removeFocusListener(textListener);
            getTarget().removeMouseListener(textListener);
            super.uninstall();
        }
    }

    /**
     * Sets whether auto completion is enabled.
     * 
     * @param enabled <code>true</code> if completions should be shown
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!this.enabled) hide(); // hide any previous list if now disabled
    }

    /**
     * Hides completions drop-down if visible.
     */
    private void hide() {
        // The hide is queued on the EDT, so it can be called from any thread and runs after events
        // already queued.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                if (listUi != null) listUi.hide(false);
            }
        });
    }

    /**
     * Sets the list factory to use when creating drop-down lists.
     * 
     * @param listFactory list factory
     */
    public void setListFactory(ListFactory listFactory) {
        this.listFactory = listFactory;
    }

    /**
     * Sets the maximum width (in characters) passed on to the drop-down list.
     *
     * @param maxChars maximum number of characters wide
     */
    public void setMaxWidth(int maxChars) {
        this.maxCharWidth = maxChars;
    }

    /**
     * Sets whether to display a list of completion tokens that match the current value after
     * completion of a previous token.
     *
     * @param display <code>true</code> to display matching tokens after completion
     */
    public final void setDisplayMatchingTokensAfterCompletion(boolean display) {
        this.displayMatchingTokensAfterCompletion = display;
    }

    /**
     * Sets the filter used to determine which typed keys should cause the completions to
     * be shown. A <code>null</code> filter accepts all keys.
     *
     * @param filter filter determining which typed keys to show completions for
     */
    public void setTypingFilter(Predicate<KeyEvent> filter) {
        if (filter == null) typingFilter = Predicates.alwaysTrue();
        else typingFilter = filter;
    }

    /**
     * Sets the number of clicks required to use the click trigger to initiate completion.
     * <p>
     * If the click count is less than one, then use of click to initiate completion is
     * disabled.
     *
     * @param clicks number of clicks required to trigger display of the completion list
     */
    public void setClickCountToTrigger(int clicks) {
        this.clickCountToTrigger = clicks;
    }

    public void displayValueDropDown() {
        if (EventQueue.isDispatchThread()) {
            // findAndDisplayMatchingTokens asserts it is on the EDT. Off-EDT callers are queued
            // instead.
            findAndDisplayMatchingTokens(true);
        }
        else {
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    findAndDisplayMatchingTokens(true);
                }
            });
        }
    }

    @Override
    protected void postCompletion() {
        if (displayMatchingTokensAfterCompletion) {
            // Passing true hides the list when the completion left the document empty.
            findAndDisplayMatchingTokens(true); // display remaining match tokens, if any
        }
    }

    /**
     * Listeners on the target text field to display or update the display of the selected token list.
     */
    private class TextFieldListener extends MouseAdapter implements KeyListener, FocusListener {

        @Override
        public void keyPressed(KeyEvent e) {
            // Escape is handled on key press and bypasses isIgnored, so it hides the list even
            // when disabled or filtered.
            if (e.getKeyCode() == KeyEvent.VK_ESCAPE) hide();
        }

        @Override
        public void keyReleased(KeyEvent e) {
            // do nothing
        }

        @Override
        public void keyTyped(KeyEvent e) {
            if (isIgnored(e)) return; // ignore control keys

            if (getTarget().isEditable()) {
                // Deferred so the lookup sees the document after this key has been processed.
                EventQueue.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        if (updater != null) updater.cancel();
                        // Debounce of 75 ms. Each typed key cancels the previous job, so the
                        // lookup runs only once typing pauses for 75 ms.
                        updater = DelayedJob.createAndSchedule(75, new Worker(true));
                    }
                });
            }
        }

        @Override
        public void focusGained(FocusEvent e) {
            // do nothing
        }

        @Override
        public void focusLost(FocusEvent e) {
            hide(); // hide when losing focus
        }

        @Override
        public void mouseClicked(MouseEvent e) {
            // Popup-trigger clicks are left to the context menu.
            if (clickCountToTrigger < 1 || e.isPopupTrigger()) return;

            // The count must match exactly, e.g. with 2 a triple click does not trigger. It also
            // fires only on an empty field.
            if (   e.getClickCount() == clickCountToTrigger
                && getTarget().getDocument().getLength() == 0) {
                // find and display matching tokens to user for selection
                findAndDisplayMatchingTokens(false);
            }
        }

        /**
         * Whether to always ignore an event as not related to triggering of completions.
         *
         * @param e text field event
         * @return <code>true</code> if completions should be ignored when the event is triggered,
         *         <code>false</code> otherwise
         */
        private boolean isIgnored(KeyEvent e) {
            return isTerminatingKey(e)
                || e.isControlDown() || e.isAltDown()
                || isDelete(e)
                || isCompleting
                || !enabled
                || isFilteredOut(e);
        }

        private boolean isTerminatingKey(KeyEvent e) {
            char c = e.getKeyChar();
            // Key chars are compared with VK codes. For Escape, Tab and Enter the codes equal the
            // character values.
            return c == KeyEvent.VK_ESCAPE || c == KeyEvent.VK_TAB || c == KeyEvent.VK_ENTER;
        }

        private boolean isDelete(KeyEvent e) {
            return e.getKeyChar() == KeyEvent.VK_DELETE;
        }

        private boolean isFilteredOut(KeyEvent e) {
            return !typingFilter.apply(e);
        }
    }

    /**
     * Inserts a completion token to the text field, if one is selected.
     */
    private class TokenAcceptor implements Receiver<CompletionToken> {

        @Override
        public void handle(CompletionToken token) {
            // A null token means the chooser was cancelled, and nothing is inserted.
            if (token != null) insertToken(token);
        }

        /**
         * Inserts the token into the document.
         *
         * @param token token to insert
         */
        private void insertToken(CompletionToken token) {
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    isCompleting = true;
                    // The finally block resets the flag even if completeToken throws. Otherwise
                    // every later keystroke would be ignored.
                    try {
                        completeToken(token);
                    }
                    finally {
                        isCompleting = false;
                    }
                }
            });
        }
    }

    private class Worker implements Runnable {

        private final boolean hideWhenEmpty;

        /**
         * Constructs a worker helper to update the completions drop-down display.
         * 
         * @param hideWhenEmpty whether to hide the completion tokens list if the document is empty
         */
        public Worker(boolean hideWhenEmpty) {
            this.hideWhenEmpty = hideWhenEmpty;
        }

        @Override
        public void run() {
            // Typing passes true, so clearing the field hides the list. Ctrl+Space and clicks pass
            // false.
            if (hideWhenEmpty && isDocumentLengthZero()) {
                hide();
            }
            else {
                checkTokens();
            }
        }

        private boolean isDocumentLengthZero() {
            return getTarget().getDocument().getLength() == 0;
        }

        private void checkTokens() {
            CompletionToken[] tokens = getAllAvailableTokens();
            if (tokens.length == 0) {
                hide();
            }
            else {
                displayTokenList(tokens);
            }
        }

        private void displayTokenList(final CompletionToken[] tokens) {
            assert tokens.length > 0 : "Should not display empty token list";

            // First display on a component builds the list with the current settings. Later runs
            // on the same component only replace its tokens.
            if (listUi == null || listTarget != getTarget()) {
                tokenAcceptor = new TokenAcceptor();
                listTarget = getTarget();
                listUi = new TokenChooserListUi(getTarget(), tokenAcceptor);
                listUi.setTransient(true);
                listUi.setListFactory(listFactory);
                listUi.setMaxWidth(maxCharWidth);
                listUi.setTrackWidthOfTrigger(true);
            }
            else {
                listUi.setTokens(tokens);
            }
            // The display is queued, so it runs after events already pending on the EDT.
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    listUi.display(getCompletionContext(), tokens);
                }
            });
        }
    }
}
