/*
 * Drives the window's standard actions against a TestWindow and the real editor service, checking
 * both their effect and their enabled state. Every action is created and performed on the event
 * thread through onEdt, and each test opens the pages it needs before acting. The one-element
 * arrays let anonymous runnables hand objects created on the event thread back to the test thread.
 * Teardown disposes every window so frames do not pile up between tests.
 */
package org.alrania.application.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.event.UndoableEditEvent;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.action.CloseActiveEditorAction;
import org.alrania.application.ui.window.action.MoveToNextEditorAction;
import org.alrania.application.ui.window.action.MoveToPreviousEditorAction;
import org.alrania.application.ui.window.action.RedoAction;
import org.alrania.application.ui.window.action.SaveActiveEditorAction;
import org.alrania.application.ui.window.action.ShowErrorLogAction;
import org.alrania.application.ui.window.action.ShowProcessConsoleAction;
import org.alrania.application.ui.window.action.UndoAction;
import org.alrania.application.ui.window.editor.EditorSaver;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.alrania.application.ui.UiTestSupport.onEdt;

/**
 * The standard window actions, run against the framework's editor service in a real frame.
 */
public class WindowActionsTest {

    private TestWindow window;
    private TestPage orders;
    private TestPage customers;

    /**
     * Only creates the window; tests that need pages open them through openPages.
     */
    @Before
    public void openTwoPages() throws Exception {
        onEdt(new Runnable() {
            public void run() {
                window = new TestWindow();
            }
        });
    }

    @After
    public void closeAll() throws Exception {
        UiTestSupport.disposeAllWindows();
    }

    /**
     * Opens Orders, then Customers, so Customers is the active page and Orders was visited just
     * before it; the tests below rely on that order.
     */
    private void openPages() throws Exception {
        onEdt(new Runnable() {
            public void run() {
                orders = new TestPage("Orders");
                customers = new TestPage("Customers");
                window.editors.openEditor(orders);
                window.editors.openEditor(customers);
            }
        });
    }

    @Test
    public void closeClosesTheActivePageAndIsDisabledWithoutOne() throws Exception {
        // A one-element array, because the anonymous Runnable can only capture final locals; it
        // carries the action out of the event thread.
        final CloseActiveEditorAction[] close = new CloseActiveEditorAction[1];
        onEdt(new Runnable() {
            public void run() {
                close[0] = new CloseActiveEditorAction(window);
            }
        });
        // With no page open the action starts disabled.
        assertFalse(close[0].isEnabled());
        openPages();
        // The first close removes the active page, Customers, and leaves Orders active; the second
        // leaves no pages and disables the action again.
        run(close[0]);
        assertEquals(1, window.editors.getNumberOfEditors());
        assertSame(orders, window.editors.getActiveEditor());
        run(close[0]);
        assertEquals(0, window.editors.getNumberOfEditors());
        assertFalse(close[0].isEnabled());
    }

    @Test
    public void previousAndNextMoveThroughThePagesVisited() throws Exception {
        final MoveToPreviousEditorAction[] back = new MoveToPreviousEditorAction[1];
        final MoveToNextEditorAction[] forward = new MoveToNextEditorAction[1];
        onEdt(new Runnable() {
            public void run() {
                back[0] = new MoveToPreviousEditorAction(window);
                forward[0] = new MoveToNextEditorAction(window);
            }
        });
        openPages();
        // Going back from Customers activates Orders and enables forward, which then returns to
        // Customers.
        run(back[0]);
        assertSame(orders, window.editors.getActiveEditor());
        assertTrue(forward[0].isEnabled());
        run(forward[0]);
        assertSame(customers, window.editors.getActiveEditor());
    }

    @Test
    public void saveSavesTheActiveDirtyPage() throws Exception {
        final SaveActiveEditorAction[] save = new SaveActiveEditorAction[1];
        onEdt(new Runnable() {
            public void run() {
                save[0] = new SaveActiveEditorAction(window, new EditorSaver(window.editors));
            }
        });
        openPages();
        onEdt(new Runnable() {
            public void run() {
                // Only Customers is marked dirty. Save counts of 1 and 0 show that the action
                // saved just the active page, and the clean flag shows that TestPage.save ran.
                customers.setDirty();
            }
        });
        assertTrue(save[0].isEnabled());
        run(save[0]);
        assertEquals(1, customers.saves);
        assertEquals(0, orders.saves);
        assertFalse(customers.isDirty());
    }

    @Test
    public void undoAndRedoActOnTheActivePagesEdits() throws Exception {
        final UndoAction[] undo = new UndoAction[1];
        final RedoAction[] redo = new RedoAction[1];
        final Edit edit = new Edit();
        onEdt(new Runnable() {
            public void run() {
                undo[0] = new UndoAction(window);
                redo[0] = new RedoAction(window);
                orders = new TestPage("Orders");
                // The page is set to take part in global undo and redo before it opens, then the
                // edit is reported to it directly, as if its UI had made it.
                orders.setContributeGlobalUndoRedo();
                window.editors.openEditor(orders);
                orders.undoableEditHappened(new UndoableEditEvent(this, edit));
            }
        });
        assertTrue(undo[0].isEnabled());
        run(undo[0]);
        // Edit.state goes from 1 to -1 on undo and back to 1 on redo, so its value shows which of
        // the two ran last.
        assertEquals(-1, edit.state);
        assertTrue(redo[0].isEnabled());
        run(redo[0]);
        assertEquals(1, edit.state);
    }

    @Test
    public void undoOfACompoundEditUndoesItsEditsNewestFirst() throws Exception {
        final UndoAction[] undo = new UndoAction[1];
        final List<String> undone = new ArrayList<String>();
        onEdt(new Runnable() {
            public void run() {
                undo[0] = new UndoAction(window);
                orders = new TestPage("Orders");
                orders.setContributeGlobalUndoRedo();
                window.editors.openEditor(orders);
                // Both edits are grouped between startCompoundEdit and endCompoundEdit, so one
                // undo reverts both. The expected list, second then first, shows the newest is
                // undone first.
                orders.startCompoundEdit();
                for (final String name : new String[] {"first", "second"}) {
                    orders.undoableEditHappened(new UndoableEditEvent(this, new AbstractUndoableEdit() {
                        @Override
                        public void undo() {
                            // AbstractUndoableEdit.undo throws CannotUndoException unless the edit
                            // can be undone, so super is called before the name is recorded.
                            super.undo();
                            undone.add(name);
                        }
                    }));
                }
                orders.endCompoundEdit();
            }
        });
        run(undo[0]);
        assertEquals(Arrays.asList("second", "first"), undone);
    }

    @Test
    public void errorLogAndProcessConsoleOpenBelowTheEditors() throws Exception {
        // Both actions go through displayContent, which records calls in order, so index 0 is the
        // error log and index 1 the process console, each in the SOUTH section.
        run(new ShowErrorLogAction(window));
        run(new ShowProcessConsoleAction(window));
        assertEquals(2, window.shownContent.size());
        assertEquals(ApplicationWindow.SOUTH, window.shownAt.get(0));
        assertEquals(ApplicationWindow.SOUTH, window.shownAt.get(1));
    }

    /**
     * Records its last operation in state; calling super first keeps AbstractUndoableEdit's
     * bookkeeping, which throws on an undo or redo out of order.
     */
    private static final class Edit extends AbstractUndoableEdit {
        int state = 1;

        @Override
        public void undo() {
            super.undo();
            state = -1;
        }

        @Override
        public void redo() {
            super.redo();
            state = 1;
        }
    }

    /**
     * Performs the action on the event thread with a plain ACTION_PERFORMED event and no command,
     * then lets the events it queued run before the assertions.
     */
    private static void run(final javax.swing.Action action) throws Exception {
        onEdt(new Runnable() {
            public void run() {
                action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null));
            }
        });
    }
}
