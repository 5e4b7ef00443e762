/*
 * Manages the editors shown in one application window. It keeps the current EditorServiceUi inside
 * a fixed container, so the UI can be swapped without callers noticing. It opens editors attached
 * or detached, closes them one at a time or hands collections to EditorCloser, and stores a group
 * string per editor. Editor property changes, opens, closes and active-editor changes go out as
 * editor-service events, plus active-object events while the service is active. initializeActions
 * must run before navigation order or closing is used. A UI-mode preference change rebuilds the UI
 * and re-adds the captured editors under a window wait lock.
 */
package org.alrania.application.ui.window.editor.service;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.KeyboardFocusManager;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JMenuBar;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.prefs.Preference;
import org.alrania.application.prefs.PreferenceListener;
import org.alrania.application.ui.ApplicationUiUtils;
import org.alrania.application.ui.view.ViewKeyDispatcher;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.WindowElementState;
import org.alrania.application.ui.window.editor.Editor;
import org.alrania.application.ui.window.editor.EditorService;
import org.alrania.application.ui.window.editor.EditorServiceEvent;
import org.alrania.application.ui.window.editor.EditorServiceListener;
import org.alrania.application.ui.window.editor.EditorServiceListeners;
import org.alrania.application.ui.window.event.ActiveObjectProvider;
import org.alrania.application.ui.window.event.ActiveObjectProviderEvent;
import org.alrania.application.ui.window.event.ActiveObjectProviderListener;
import org.alrania.application.ui.window.event.ActiveObjectProviderListeners;
import org.alrania.lang.Arrays2;
import org.alrania.lang.KongaStringUtils;
import org.alrania.ui.DelayedJob;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.canvas.ContainerCanvas;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.wait.WaitLock;

/**
 * Registers itself as a PropertyChangeListener on every editor it adds, so editor changes come
 * back through propertyChange.
 */
public final class DefaultEditorService implements EditorService, ActiveObjectProvider, PropertyChangeListener {

    private final ApplicationWindow window;
    /**
     * Reassigned when the display mode changes, so code must read this field each time and not
     * hold on to an older EditorServiceUi.
     */
    private EditorServiceUi ui;
    /*
     * The user interface provided by this service. This is a container in
     * which the UI itself will be inserted, so that UI can be reset (e.g.,
     * when changing display modes). That way, the UI provider returned by
     * #getUi does not change.
     */
    private final JComponent uiContainer;
    /**
     * Null until initializeActions runs. getNavigationOrder and closing the active editor both
     * dereference it.
     */
    private NavigationManager navigationManager;
    /**
     * Null until initializeActions runs. closeEditorImpl uses it unguarded, while
     * getBackwardForwardStack checks it for null.
     */
    private BackwardForwardNavigator backwardForwardNavigator;
    /**
     * Gates every active-object event. It is set by activate and cleared by deactivate.
     */
    private boolean active;
    private final EditorServiceListeners editorListeners = new EditorServiceListeners();
    private final ActiveObjectProviderListeners activeObjectListeners = new ActiveObjectProviderListeners();
    private final ViewKeyDispatcher keyDispatcher;
    /**
     * Maps each editor to its group name. A value may be null, because openEditor(editor) stores
     * whatever groups.get returned, and that is null for an editor it does not yet know.
     */
    private final Map<Editor, String> groups = Maps.newHashMap();

    // for firing event only when changed
    // it is nullable
    private Editor lastActiveEditor;

    private final EditorPreferencesMemento memento = new EditorPreferencesMemento();

    /**
     * True only while switchToEditorSilently runs selectEditor. It makes fireActiveEditorChanged
     * return at once.
     */
    private boolean blockActiveEditorChangeEvents;

    /**
     * ui has to exist before uiContainer can wrap it. The key dispatcher is installed on the
     * global KeyboardFocusManager, so it sees key events for the whole application.
     */
    public DefaultEditorService(final ApplicationWindow window) {
        this.window = Preconditions.checkNotNull(window);

        ui = createUi();
        uiContainer = BorderLayoutBuilder.fillWith(ui);

        keyDispatcher = new ViewKeyDispatcher(window);

        EditorServiceUiModePreference.INSTANCE.addListener(new UiModeListener());

        final KeyboardFocusManager focusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
        focusManager.addKeyEventDispatcher(keyDispatcher);
    }

    /**
     * Falls back to the tabbed UI when the preferred mode reports itself unsupported, so a mode
     * that cannot run here never gets its UI built.
     */
    private EditorServiceUi createUi() {
        final EditorServiceUiMode mode = EditorServiceUiModePreference.get();
        if (!mode.isSupported()) {
            return new TabbedEditorServiceUi(this);
        }
        return mode.createUi(this);
    }

    /**
     * Must be called before navigation or closing. Both helpers receive this service and are only
     * created here.
     */
    public void initializeActions() {
        navigationManager = new NavigationManager(this);
        backwardForwardNavigator = new BackwardForwardNavigator(this);
    }


    public ApplicationWindow getAppWin() {
        return window;
    }

    @Override
    public String getProviderId() {
        return EditorService.class.getName();
    }

    @Override
    public UiProvider getUi() {
        // Each call returns a new provider, but all of them show the same uiContainer.
        // requestFocus reads the ui field when it runs, so it reaches the UI that is current at
        // that moment.
        return new UiProvider() {
            @Override
            public void decorate(final UiCanvas canvas) {
                canvas.display(uiContainer);
            }

            @Override
            public void requestFocus() {
                ui.requestFocus();
            }
        };
    }

    @Override
    public Editor[] getNavigationOrder() {
        return navigationManager.getCurrentOrder();
    }

    @Override
    public final Editor getActiveEditor() {
        ApplicationUiUtils.logIfNotOnEDT(getClass(), "getActiveEditor");
        return ui.getActiveEditor();
    }

    @Override
    public boolean closeEditors(final String group) {
        ApplicationUiUtils.logIfNotOnEDT(getClass(), "closeEditors");

        // Matching editors are copied into a separate list first. Closing removes entries from
        // groups, and doing that while iterating its entry set would break the iteration.
        final List<Editor> editors = new ArrayList<Editor>();
        for (final Map.Entry<Editor, String> entry : groups.entrySet()) {
            if (KongaStringUtils.areEqual(group, entry.getValue())) {
                editors.add(entry.getKey());
            }
        }
        return closeEditors(editors);
    }

    @Override
    public void openEditor(final Editor editor, final String group) {
        Preconditions.checkNotNull(editor, "editor");
        ApplicationUiUtils.logIfNotOnEDT(getClass(), "openEditor");

        // Activating first means fireEditorOpened below also fires an active-object change.
        activate();

        // An editor that is already displayed is only selected, not added again, so repeated opens
        // fire editorOpened once.
        if (!ui.isDisplayingEditor(editor)) {
            addEditorToWindow(editor);
            addEditorToUi(editor);
            fireEditorOpened(editor);
        }

        ui.selectEditor(editor);

        // Overwrites any earlier group, and a null group is stored as null.
        groups.put(editor, group);
    }

    /**
     * Skipped when the editor already has a window, so addToWindow and setOwner happen once per
     * editor.
     */
    private void addEditorToWindow(final Editor editor) {
        // add editor to window first, to let the editor do initializations
        if (editor.getWindow() == null) {
            editor.addToWindow(window);
            editor.setOwner(this);
        }
    }

    @Override
    public void openEditor(final Editor editor) {
        // Reuses the group stored for this editor. For an unknown editor this passes null.
        openEditor(editor, groups.get(editor));
    }

    @Override
    public void openEditorDetached(final Editor editor) {
        Preconditions.checkNotNull(editor, "editor");
        ApplicationUiUtils.logIfNotOnEDT(getClass(), "openEditorDetached");

        activate();

        // For an editor already shown in the UI, the UI detaches it and no open event fires. Only
        // new editors are set up and announced.
        if (ui.isDisplayingEditor(editor)) {
            ui.detachEditor(editor);

        } else {
            addEditorToWindow(editor);
            addDetachedEditorToUi(editor);
            fireEditorOpened(editor);

            // Re-puts the current group so the editor becomes a key in groups; a new editor is
            // stored with null.
            final String group = groups.get(editor);
            groups.put(editor, group);
        }
    }

    /**
     * Switch to the given editor without firing Active Editor Change Events
     * @param editor - editor
     */
    public void switchToEditorSilently(final Editor editor) {
        ApplicationUiUtils.logIfNotOnEDT(getClass(), "switchToEditorSilently");

        if (!ui.isDisplayingEditor(editor)) {
            // Editor is not in the ui, nothing to do.
            return;
        }

        // Any fireActiveEditorChanged call made while selectEditor runs returns early, so
        // listeners see no change and lastActiveEditor keeps its old value.
        blockActiveEditorChangeEvents = true;
        ui.selectEditor(editor);
        blockActiveEditorChangeEvents = false;
    }

    @Override
    public EditorPreferencesMemento getEditorMemento() {
        return memento;
    }

    private void addEditorToUi(final Editor editor) {
        // start listening to the editor *before* it is active
        editor.addPropertyChangeListener(this);
        // Attached editors receive the OPEN and ATTACHED states after insertion. The detached path
        // below appends neither.
        ui.addEditor(editor);
        editor.appendState(WindowElementState.OPEN);
        editor.appendState(WindowElementState.ATTACHED);
    }

    private void addDetachedEditorToUi(final Editor editor) {
        // start listening to the editor *before* it is active
        editor.addPropertyChangeListener(this);
        ui.addDetachedEditor(editor);
    }

    @Override
    public boolean closeEditor(final Editor editor) {
        ApplicationUiUtils.logIfNotOnEDT(getClass(), "closeEditor");
        return closeEditorImpl(editor, false);
    }

    /**
     * removeFromWindow may refuse, with forceClose deciding whether it can. A refusal returns
     * false before anything else has changed.
     */
    boolean closeEditorImpl(final Editor editor, final boolean forceClose) {
        if (!editor.removeFromWindow(forceClose)) {
            return false;
        }

        backwardForwardNavigator.setCloseEditorInProgress(true);

        // Computed before ACTIVE is revoked and the editor is removed, while getActiveEditor can
        // still report the editor being closed.
        final Editor nextEditorToActivate = getNextEditorToSelectOnClose(editor);
        editor.revokeState(WindowElementState.ACTIVE);
        ui.removeEditor(editor, nextEditorToActivate);

        editor.removePropertyChangeListener(this);
        editor.appendState(WindowElementState.CLOSED);
        groups.remove(editor);

        fireEditorClosed(editor);

        // Once the last editor closes, the reference to it is dropped. A later
        // fireActiveEditorChanged with no active editor then sees null == null and fires no editor
        // event.
        if (getNumberOfEditors() == 0) {
            lastActiveEditor = null;
        }

        backwardForwardNavigator.setCloseEditorInProgress(false);

        checkFocus();

        return true;
    }

    /**
     * Only closing the active editor needs the navigation manager to pick a successor. Closing any
     * other editor leaves the current active editor selected.
     */
    private Editor getNextEditorToSelectOnClose(final Editor editorToClose) {
        final Editor activeEditor = getActiveEditor();
        if (editorToClose == activeEditor) {
            return navigationManager.getEditorToSelectWhenActivePageClosed(editorToClose);
        }
        return activeEditor;
    }

    /**
     * With no editors left, focus goes to the frame's menu bar, if there is one. The request is
     * queued so it runs after the current removal has finished.
     */
    private void checkFocus() {
        if (ui.getNumberOfOpenEditors() == 0) {
            final Runnable command = new Runnable() {
                @Override
                public void run() {
                    final JMenuBar menuBar = window.getFrame().getJMenuBar();
                    if (menuBar != null) {
                        menuBar.requestFocusInWindow();
                    }
                }
            };
            EventQueue.invokeLater(command);
        }
    }

    @Override
    public boolean closeOtherEditors(final Editor editor) {
        ApplicationUiUtils.logIfNotOnEDT(getClass(), "closeOtherEditors");

        // A null editor, or one that is not displayed, means there is nothing to keep, so every
        // editor is closed.
        if (editor == null || !ui.isDisplayingEditor(editor)) {
            return closeAllEditors();
        }

        // With zero or one editor there is nothing else to close, so the call reports success.
        if (getNumberOfEditors() < 2) {
            return true;
        }

        // Copied because closing editors changes the UI's own list.
        final Collection<Editor> editors = new ArrayList<Editor>(ui.getOpenEditors());
        return closeEditorsImpl(editors, editor);
    }

    @Override
    public int getNumberOfEditors() {
        ApplicationUiUtils.logIfNotOnEDT(getClass(), "getNumberOfEditors");
        return ui.getNumberOfOpenEditors();
    }

    @Override
    public Editor[] getOpenEditors() {
        ApplicationUiUtils.logIfNotOnEDT(getClass(), "getOpenEditors");
        final List<Editor> list = ui.getOpenEditors();
        return list.toArray(new Editor[list.size()]);
    }

    @Override
    public Editor getEditor(final String identifier) {
        ApplicationUiUtils.logIfNotOnEDT(getClass(), "getEditor");
        for (final Editor editor: ui.getOpenEditors()) {
            if (editor.getId().equals(identifier)) {
                return editor;
            }
        }

        return null;
    }

    @Override
    public boolean closeAllEditors() {
        ApplicationUiUtils.logIfNotOnEDT(getClass(), "closeAllEditors");

        final int numberOfEditors = getNumberOfEditors();
        if (numberOfEditors == 0) {
            return true;

        } else if (numberOfEditors == 1) {
            // The boolean from closeEditor is ignored. Success is judged by whether the count
            // dropped to zero, which is false when the editor refused.
            closeEditor(getOpenEditors()[0]);
            return getNumberOfEditors() == 0;

        } else {
            // Copied for the same reason as in closeOtherEditors: closing mutates the UI's list.
            final Collection<Editor> editors = new ArrayList<Editor>(ui.getOpenEditors());
            return closeEditorsImpl(editors, null);
        }
    }

    @Override
    public boolean closeEditors(final Collection<Editor> editors) {
        ApplicationUiUtils.logIfNotOnEDT(getClass(), "closeEditors");

        Preconditions.checkNotNull(editors, "editors");

        return closeEditorsImpl(editors, null);
    }

    /**
     * Succeeds only when the closer's count equals the number of editors passed in. For example,
     * if three editors are passed and one refuses, 2 != 3 and the result is false.
     */
    private boolean closeEditorsImpl(final Collection<Editor> editors, final Editor exceptionEditor) {
        final int originalNumberOfEditorsToCLose = editors.size();

        final EditorCloser closer = new EditorCloser(this);
        closer.closeEditors(editors, exceptionEditor);

        return (closer.getNumberOfEditorsThatWereClosed() == originalNumberOfEditorsToCLose);
    }

    @Override
    public BackwardForwardStack getBackwardForwardStack() {
        // Before initializeActions there is no navigator, so an empty stack is returned instead of
        // failing.
        if (backwardForwardNavigator != null) {
            return backwardForwardNavigator.getStack();
        }
        return BackwardForwardStack.EMPTY;
    }

    @Override
    public void openQuickSelector() {
        ui.openQuickSelector();
    }

    @Override
    public void propertyChange(final PropertyChangeEvent evt) {
        // Handling is deferred to the event queue, so UI updates and listener calls happen on the
        // event thread even when an editor fires from elsewhere.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                final Object source = evt.getSource();
                final Editor editor = (Editor) source;

                // A "notification" property only adds a notification. Any other property refreshes
                // the title and icon and fires dirtyStateChanged.
                if ("notification".equals(evt.getPropertyName())) {
                    if (source instanceof Editor) {
                        ui.addNotification(editor);
                    }
                } else {
                    if (source instanceof Editor) {
                        ui.updateTitleAndIcon(editor);
                        final EditorServiceListener listener = editorListeners.call();
                        listener.dirtyStateChanged(new EditorServiceEvent(DefaultEditorService.this, editor));
                    }
                }
            }
        });
    }

    @Override
    public void addEditorServiceListener(final EditorServiceListener listener) {
        editorListeners.add(listener);
    }

    @Override
    public void removeEditorServiceListener(final EditorServiceListener listener) {
        editorListeners.remove(listener);
    }

    /**
     * Editor listeners are always notified. Active-object listeners are notified only while
     * active.
     */
    protected final void fireEditorOpened(final Editor editor) {
        final EditorServiceEvent event = new EditorServiceEvent(this, editor);
        final EditorServiceListener listener = editorListeners.call();
        listener.editorOpened(event);
        // notify active object listeners only while active
        if (active) {
            fireActiveObjectChange();
        }
    }

    protected final void fireEditorClosed(final Editor editor) {
        final EditorServiceEvent event = new EditorServiceEvent(this, editor);
        final EditorServiceListener listener = editorListeners.call();
        listener.editorClosed(event);
        // notify active object listeners only while active
        if (active) {
            fireActiveObjectChange();
        }
    }

    /**
     * Compares by identity with the last editor announced. For example, if A is active and B gets
     * selected, one event with B fires; if B is selected again, no editor event fires, but the
     * active-object event still does while the service is active.
     */
    protected final void fireActiveEditorChanged() {
        if (blockActiveEditorChangeEvents) {
            return;
        }

        final Editor activeEditor = getActiveEditor();

        // only fire the event when the active page has changed
        // active editor is nullable
        if (activeEditor != lastActiveEditor) {
            lastActiveEditor = activeEditor;
            final EditorServiceEvent event = new EditorServiceEvent(this, activeEditor);
            final EditorServiceListener listener = editorListeners.call();
            listener.activeEditorChanged(event);
        }
        // notify active object listeners only while active
        if (active) {
            fireActiveObjectChange();
        }
    }

    @Override
    public void addActiveObjectListener(final ActiveObjectProviderListener listener) {
        activeObjectListeners.add(listener);
    }

    @Override
    public List<?> getActiveObjects() {
        final List<Object> activeObjects = new ArrayList<Object>();

        final Editor editor = getActiveEditor();

        if (editor instanceof ActiveObjectProvider) {
            activeObjects.addAll(((ActiveObjectProvider) editor).getActiveObjects());
        } else if (editor != null) {
            // just the whole editor
            activeObjects.add(editor.getObject());
        }
        return activeObjects;
    }

    @Override
    public void removeActiveObjectListener(final ActiveObjectProviderListener listener) {
        activeObjectListeners.remove(listener);
    }

    private void fireActiveObjectChange() {
        final ActiveObjectProviderEvent event = new ActiveObjectProviderEvent(this, getActiveObjects());
        final ActiveObjectProviderListener listener = activeObjectListeners.call();
        listener.activeObjectsChanged(event);
    }

    /**
     * Fires an active-object change only on the inactive-to-active transition. deactivate fires
     * nothing.
     */
    @Override
    public void activate() {
        if (!active) {
            active = true;
            fireActiveObjectChange();
        }
    }

    @Override
    public void deactivate() {
        if (active) {
            active = false;
        }
    }

    @Override
    public boolean isActive() {
        return active;
    }


    /**
     * Reacts to display-mode changes by rebuilding the UI under a window wait lock and putting the
     * previously open editors back.
     */
    private final class UiModeListener implements PreferenceListener<EditorServiceUiMode> {
        @Override
        public void valueChanged(final Preference<EditorServiceUiMode> preference, final EditorServiceUiMode oldMode, final EditorServiceUiMode newMode) {
            final WaitLock waitLock = window.startWait();
            switchUi(waitLock);
        }

        private void switchUi(final WaitLock waitLock) {
            boolean waitLockReleased = false;
            try {
                // The active editor and navigation order are captured from the old UI before
                // prepareForUiSwitch and its replacement.
                final Editor activeEditor = getActiveEditor();
                final Editor[] editors = getNavigationOrder();

                ui.prepareForUiSwitch();

                createEmptyUi(waitLock);
                restoreEditors(editors, activeEditor, waitLock);
                // Once both jobs are scheduled, they take over releasing the lock. The finally
                // releases it only if something threw before this point.
                waitLockReleased = true;

            } finally {
                if (!waitLockReleased) {
                    waitLock.release();
                }
            }
        }

        /**
         * Runs later on the event queue. It swaps in a new UI, refills the fixed container, then
         * revalidates and repaints the frame's root pane.
         */
        private void createEmptyUi(final WaitLock waitLock) {
            final Runnable command = new Runnable() {
                @Override
                public void run() {
                    try {
                        ui = createUi();
                        uiContainer.removeAll();
                        ContainerCanvas.decorate(ui, uiContainer, BorderLayout.CENTER);
                        window.getFrame().getRootPane().revalidate();
                        window.getFrame().getRootPane().repaint();

                    } catch (final Exception e) {
                        waitLock.release();
                        logError(e);
                    }
                }
            };

            EventQueue.invokeLater(command);
        }

        /**
         * Re-adds the editors in the reverse of the navigation order captured earlier, then
         * reselects the editor that was active. Editors go straight to ui.addEditor because they
         * already carry this service's property listener and states. The wait lock is released in
         * finally, whether or not this succeeds.
         */
        private void restoreEditors(final Editor[] editors, final Editor active, final WaitLock waitLock) {
            final Runnable command = new Runnable() {
                @Override
                public void run() {
                    try {
                        final Editor[] reversed = Arrays2.reverse(editors);
                        for (final Editor editor: reversed) {
                            ui.addEditor(editor);
                        }

                        if (active != null) {
                            ui.selectEditor(active);
                        }
                    } catch (final Exception e) {
                        logError(e);
                    } finally {
                        waitLock.release();
                    }
                }
            };

            DelayedJob.createAndSchedule(150, command);
        }

        private void logError(final Exception e) {
            final String message = "An unexpected error occurred while changing the window display mode.";
            ErrorLog.attention(DefaultEditorService.class, message, e);
        }
    }
}
