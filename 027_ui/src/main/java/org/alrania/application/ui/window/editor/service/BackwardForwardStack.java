/*
 * Holds a snapshot of the navigator's history in reverse order: index 0 is the newest entry, so
 * forward moves toward lower indexes and backward toward higher ones. Movement calls convert the
 * stack position back into a navigator index and then update the local position. The editor array
 * is a clone, so later changes to the history do not show up here.
 */
package org.alrania.application.ui.window.editor.service;

import org.alrania.application.ui.window.editor.Editor;

// NOTE: These run in reverse order compared to how they are added.
public final class BackwardForwardStack
{
    /**
     * EMPTY has no navigator; with size 0 and position -1, both canMoveForward and canMoveBackward
     * return false.
     */
    static final BackwardForwardStack EMPTY = new BackwardForwardStack(null, new Editor[0], -1);

    private final BackwardForwardNavigator navigator;
    private final Editor[] editors;
    private int position;

    BackwardForwardStack(BackwardForwardNavigator navigator, Editor[] editors,
                         int position)
    {
        this.navigator = navigator;
        this.editors = editors.clone();
        this.position = position;
    }

    public int size()
    {
        return editors.length;
    }

    public Editor getEditorAt(int position)
    {
        return editors[position];
    }

    public int getPosition()
    {
        return position;
    }

    // forward

    public Editor getNextEditor()
    {
        if (canMoveForward()) {
            return editors[position - 1];
        }
        return null;
    }

    public boolean canMoveForward()
    {
        return position > 0;
    }

    public void moveForward()
    {
        if (canMoveForward()) {
            moveToPosition(position - 1);
        }
    }

    // backward

    public Editor getPreviousEditor()
    {
        if (canMoveBackward()) {
            return editors[position + 1];
        }
        return null;
    }

    public boolean canMoveBackward()
    {
        return position < size() - 1;
    }

    public void moveBackward()
    {
        if (canMoveBackward()) {
            moveToPosition(position + 1);
        }
    }

    // movement

    public void moveToPosition(int position)
    {
        // Mirrors the index, so with 5 editors stack position 1 maps to navigator index 3. The
        // navigator is called first, so an out-of-range position throws before the local position
        // changes.
        int index = editors.length - position - 1;
        navigator.moveToPosition(index);
        this.position = position;
    }
}
