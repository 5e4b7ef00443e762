/*
 * Contract an editable window element fulfils so the window can title, group, save, close and undo
 * it. Dirty state is available both through isDirty and as property-change events named by
 * DIRTY_PROPERTY. Editors also supply a history point and a memento path, and can render
 * themselves into an image of a requested size.
 */
package org.alrania.application.ui.window.editor;

import java.awt.Dimension;
import java.awt.Image;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;

import org.alrania.application.ui.window.WindowElement;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;

public interface Editor extends WindowElement, UiProvider {

    /**
     * Property name under which dirty-state changes reach listeners registered by name.
     */
    String DIRTY_PROPERTY = "dirty";

    String getTitle();

    Icon getSmallIcon();

    /**
     * EditorCategory.defaultCategory builds one from the title and small icon.
     */
    EditorCategory getCategory();

    void setOwner(EditorOwner owner);

    void addPropertyChangeListener(PropertyChangeListener listener);

    void addPropertyChangeListener(String propertyName, PropertyChangeListener listener);

    void removePropertyChangeListener(PropertyChangeListener listener);

    void removePropertyChangeListener(String propertyName, PropertyChangeListener listener);

    /**
     * Returns whether this editor has unsaved changes.
     */
    boolean isDirty();

    void save() throws SaveEditorException;

    boolean isSaveAsAllowed();

    void saveAs() throws SaveEditorException;

    /**
     * Returns a boolean, which CloseEditorAction ignores.
     */
    boolean close();

    Object getObject();

    UndoService getUndoService();

    EditorHistoryPoint getHistoryPoint();

    String[] getMementoPath();

    Image render(Dimension size);


    boolean openSubEditor(Editor subEditor);


    boolean decorateWithoutToolbar(UiCanvas inspectorBottomPanel);
}
