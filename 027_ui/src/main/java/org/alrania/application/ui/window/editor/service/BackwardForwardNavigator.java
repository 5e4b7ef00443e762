/*
 * Keeps a browser-style history of activated editors for back and forward navigation. The inner
 * Listener records each user-driven active-editor change in editors; it discards the forward
 * entries unless the activated editor is the next one. When an editor closes, every entry for it
 * is removed at once, and a later event-queue task moves position back onto the service's active
 * editor. moveToPosition reopens a stored editor through the service while recording is
 * suppressed, and getStack hands out a reversed snapshot for BackwardForwardStack. Editors are
 * compared by identity throughout.
 */
package org.alrania.application.ui.window.editor.service;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.alrania.application.ui.window.editor.Editor;
import org.alrania.application.ui.window.editor.EditorService;
import org.alrania.application.ui.window.editor.EditorServiceAdapter;
import org.alrania.application.ui.window.editor.EditorServiceEvent;

/**
 * Listens to an {@link EditorService} and stores information about editor
 * adoption so that it can be replayed later to navigate backward and forward.
 */
final class BackwardForwardNavigator
{
    /**
     * The {@code EditorService} where the listener will be installed.
     */
    private final EditorService svc;

    /**
     * List of all editors reachable during forward and backward navigation.
     */
    private final ArrayList<Editor> editors;

    /**
     * Index into {@link #editors} representing the editor currently adopted.
     */
    private int position;

    /**
     * The listener that listens to the {@link EditorService}.
     */
    private final Listener listener;

    public BackwardForwardNavigator(EditorService svc)
    {
        this.svc = svc;

        editors = Lists.newArrayList();
        // -1 means nothing has been recorded yet; the first recorded activation raises it to 0.
        position = -1;

        listener = new Listener();
        svc.addEditorServiceListener(listener);
    }

    /**
     * While set, active editor changes are not recorded.
     */
    public void setCloseEditorInProgress(boolean closeEditorInProgress)
    {
        listener.closeEditorInProgress = closeEditorInProgress;
    }

    public BackwardForwardStack getStack()
    {
        if (editors.isEmpty()) {
            return BackwardForwardStack.EMPTY;
        }

        // The snapshot is reversed so that index 0 is the newest entry, and position is mirrored
        // to match. For example, 4 editors with position 1 give a stack position of 4 - 1 - 1 = 2.
        List<Editor> copy = Lists.newArrayList(editors);
        Collections.reverse(copy);
        int reversePosition = editors.size() - position - 1;

        return new BackwardForwardStack(
            this,
            copy.toArray(new Editor[copy.size()]),
            reversePosition);
    }

    /**
     * Moves to the given stack position.
     *
     * @param   position    stack position, index into {@link #editors}
     */
    public void moveToPosition(int position)
    {
        // Throws IllegalArgumentException for any index outside 0 to size-1, which covers every
        // index when the list is empty.
        Preconditions.checkArgument(
            position >= 0 && position < editors.size(),
            "position out-of-bounds: %s (size = %s)",
            position,
            editors.size());

        this.position = position;
        Editor editor = editors.get(position);

        // While internalChange is set, activeEditorChanged ignores the activation that openEditor
        // causes, so replaying history does not add to it.
        listener.internalChange = true;
        svc.openEditor(editor);
        listener.internalChange = false;
    }

    private class Listener extends EditorServiceAdapter
    {
        /**
         * internalChange is set only around the openEditor call in moveToPosition;
         * closeEditorInProgress is switched from outside through setCloseEditorInProgress.
         */
        public boolean internalChange;
        public boolean closeEditorInProgress;

        /**
         * Set while a position update after an editor was closed is queued on
         * the event queue.
         */
        private boolean postCloseEventScheduled;

        @Override
        public void editorClosed(EditorServiceEvent e)
        {
            Editor editor = e.getEditor();
            // The closed editor is dropped right away, but realignment runs later on the event
            // queue, where it reads the service's active editor at that time.
            forgetEditor(editor);
            postClose();
        }

        private void forgetEditor(Editor editor)
        {
            // Walks backward so that removals do not shift indexes not yet visited. Each removed
            // entry at or before position moves position down by one, unless position is already
            // 0. For example, [A,B,A,C] at position 3, closing A, removes index 2 (position 2) and
            // index 0 (position 1), which leaves [B,C] at C.
            for (int i = editors.size() - 1; i >= 0; i--) {
                if (editors.get(i) == editor) {
                    editors.remove(i);
                    if (position > 0 && i <= position) {
                        position--;
                    }
                }
            }
            if (editors.isEmpty()) {
                position = -1;
            }
            else {
                // Removing entries can bring equal ones together; for example, [B,A,B] becomes
                // [B,B] after A is closed.
                removeNeighbouringDuplicates();
            }
        }

        private void removeNeighbouringDuplicates()
        {
            Editor prev = null;
            int i = 0;
            // Collapses adjacent repeats, using the iterator so that removal during the walk is
            // allowed. i is stepped back after a removal so it keeps matching the next element's
            // index, and position drops when the removed entry was at or before it. For example,
            // [A,B,B,C] at position 3 becomes [A,B,C] at position 2.
            for (Iterator<Editor> iter = editors.iterator(); iter.hasNext(); i++) {
                Editor editor = iter.next();
                if (editor == prev) {
                    iter.remove();
                    if (position >= i) {
                        position--;
                    }
                    i--;
                }
                prev = editor;
            }
        }

        private void postClose()
        {
            // Several closes before the queued task runs share a single realignment.
            if (postCloseEventScheduled) {
                return;
            }
            postCloseEventScheduled = true;
            EventQueue.invokeLater(new Runnable()
            {
                @Override
                public void run()
                {
                    // If every editor was closed in the meantime, position is already -1 and
                    // nothing is realigned.
                    if (!editors.isEmpty()) {
                        updatePositionAfterEditorClosed();
                    }
                    postCloseEventScheduled = false;
                }
            });
        }

        private void updatePositionAfterEditorClosed()
        {
            Editor activeEditor = svc.getActiveEditor();
            // Nothing to do when position already points at the active editor.
            if (editors.get(position) == activeEditor) {
                return;
            }

            // Moves position to the nearest entry holding the active editor and prefers forward on
            // a tie. If the active editor is not recorded, position jumps to the last entry, and
            // moveToPosition reopens that editor. For example, position 2 with the active editor
            // at indexes 0 and 4 gives distances 2 and 2, so position becomes 4.
            int forwardDistance = getForwardDistanceTo(activeEditor);
            int backwardDistance = getBackwardDistanceTo(activeEditor);
            if (forwardDistance < 0 && backwardDistance < 0) {
                moveToPosition(editors.size() - 1);
            }
            else if (forwardDistance > 0 && backwardDistance > 0) {
                if (forwardDistance <= backwardDistance) {
                    position += forwardDistance;
                }
                else {
                    position -= backwardDistance;
                }
            }
            else if (forwardDistance > 0) {
                position += forwardDistance;
            }
            else if (backwardDistance > 0) {
                position -= backwardDistance;
            }

            assert position >= 0 && position < editors.size() :
                   "position out of range after editor closed";
        }

        private int getForwardDistanceTo(Editor editor)
        {
            for (int i = position + 1; i < editors.size(); i++) {
                if (editors.get(i) == editor) {
                    return i - position;
                }
            }
            return -1;
        }

        private int getBackwardDistanceTo(Editor editor)
        {
            for (int i = position - 1; i >= 0; i--) {
                if (editors.get(i) == editor) {
                    return position - i;
                }
            }
            return -1;
        }

        @Override
        public void activeEditorChanged(EditorServiceEvent e)
        {
            Editor editor = e.getEditor();

            // Nothing is recorded for activations replayed by moveToPosition, activations during
            // an editor close, a null editor, or an editor whose getWindow is null.
            if (internalChange ||
                closeEditorInProgress ||
                editor == null ||
                editor.getWindow() == null) {
                return;
            }

            // Activating the entry just after position counts as moving forward: position advances
            // and the list stays the same. Otherwise everything after position is discarded and
            // the editor is appended.
            if (isNewBranch(editor)) {
                startNewBranch(editor);
            }

            // position now lands on the new or reused entry. The duplicate pass collapses a repeat
            // of the editor at the old position: [A] at 0, when A is activated again, becomes
            // [A,A] at 1 and then [A] at 0.
            position++;
            removeNeighbouringDuplicates();
        }

        private boolean isNewBranch(Editor editor)
        {
            // At or past the last entry there is no forward entry to reuse; this also covers the
            // empty list, where position is -1.
            if (position >= editors.size() - 1) {
                return true;
            }
            return editors.get(position + 1) != editor;
        }

        private void startNewBranch(Editor editor)
        {
            for (int i = editors.size() - 1; i > position; i--) {
                editors.remove(i);
            }
            editors.add(editor);
        }
    }
}
