/*
 * Base for a save job that carries an old and a new value of type T. Saving applies the new value
 * and reverting after a save applies the old one, both through the subclass's apply. Undo and redo
 * without saving instead hand the old or new value to a receiver, which does nothing until a
 * subclass installs one.
 */
package org.alrania.integration.client.ui.interchange.component.page.entity;

import org.alrania.system.callback.NoReceiver;
import org.alrania.system.callback.Receiver;

public abstract class AbstractEntityPageSaveJob<T> implements EntityPageSaveJob {

    private final String id;
    private final T oldValue;
    private final T newValue;

    private String description;
    private Receiver<T> undoRedoStateReceiver;

    public AbstractEntityPageSaveJob(
            String id,
            T oldValue,
            T newValue) {

        this.id = id;
        this.oldValue = oldValue;
        this.newValue = newValue;

        // Empty rather than null, so getDescription never returns null unless a caller sets it.
        description = "";
        undoRedoStateReceiver = NoReceiver.create();
    }

    public final String getId() {
        return id;
    }

    public final void setDescription(
            String description) {

        this.description = description;
    }

    public final String getDescription() {
        return description;
    }

    public final void save() {
        apply(newValue);
    }

    protected abstract void apply(
            T newValue);

    public final void postSaveRevert() {
        apply(oldValue);
    }

    public final void undoWithoutSaving() {
        undoRedoStateReceiver.handle(oldValue);
    }

    public final void redoWithoutSaving() {
        undoRedoStateReceiver.handle(newValue);
    }

    protected final void setUndoRedoStateReceiver(
            Receiver<T> undoRedoStateReceiver) {

        this.undoRedoStateReceiver = undoRedoStateReceiver;
    }
}
