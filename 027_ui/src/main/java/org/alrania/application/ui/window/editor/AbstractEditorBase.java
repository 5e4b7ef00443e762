/*
 * Gives the application's editors default behavior on top of a window element. Construction
 * installs a placeholder controller, a property change support and a memento path holding only the
 * editor's name. It also registers a focus resource whose span is chosen by an overridable hook.
 * Closing goes through the owner when one is set. Otherwise it logs an error and falls back to the
 * window's editor service. A static helper paints a Swing component into a scaled image.
 */
package org.alrania.application.ui.window.editor;

import com.google.common.base.Preconditions;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.Icon;
import javax.swing.JComponent;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.window.AbstractWindowElement;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.RequestFocusResource;
import org.alrania.application.ui.window.WindowElementStateSpan;
import org.alrania.ui.UiCanvas;

/**
 * Base class for the application's editors, containing default implementations
 * of the methods listed in Editor.
 *
 */
public abstract class AbstractEditorBase extends AbstractWindowElement
        implements Editor
{

    /**
     * Fires events with this editor as their source; listeners come and go through the final add
     * and remove methods below.
     */
    private final PropertyChangeSupport propChangeSupport;

    /**
     * Never null: it starts as an adapter with no overrides, and setController rejects null with a
     * NullPointerException.
     */
    private EditorController controller;

    /**
     * Cleared by close after a successful close, so a second close takes the ownerless path.
     */
    private EditorOwner owner;

    private Icon icon;
    /**
     * A plain flag; setDirty stores it without firing a property change, so listeners hear of
     * changes only if a subclass fires them.
     */
    private boolean dirty;

    private EditorCategory category;

    // Editor memento management
    private String[] mementoPath;

    protected AbstractEditorBase(String name) {
        super(name);

        this.controller = new EditorControllerAdapter() {/*empty*/};
        this.propChangeSupport = new PropertyChangeSupport(this);
        // Starts as the editor name alone, until a subclass calls setMementoPath.
        this.mementoPath = new String[]{name};

        // Runs inside the constructor, so an override of managesItsOwnFocusPolicy is called before
        // subclass fields are initialized and must not depend on them.
        installFocusPolicy();
    }

    private void installFocusPolicy() {
        final WindowElementStateSpan span;

        if (managesItsOwnFocusPolicy()) {
            span = WindowElementStateSpan.WHEN_OPEN;
        } else {
            span = WindowElementStateSpan.WHEN_ACTIVE;
        }

        addResource(new RequestFocusResource(this, span));
    }

    /**
     * Selects the span of the focus resource installed for this editor: while
     * the editor is open if this returns true, otherwise while it is active.
     */
    protected boolean managesItsOwnFocusPolicy() {
        return false;
    }

    public final EditorController getController() {
        return controller;
    }

    public final void setController(EditorController controller) {
        this.controller = Preconditions.checkNotNull(controller);
    }

    public final void setOwner(EditorOwner owner) {
        this.owner = owner;
    }

    public final void addPropertyChangeListener(PropertyChangeListener listener) {
        propChangeSupport.addPropertyChangeListener(listener);
    }

    public final void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        propChangeSupport.addPropertyChangeListener(propertyName, listener);
    }

    public final void removePropertyChangeListener(PropertyChangeListener listener) {
        propChangeSupport.removePropertyChangeListener(listener);
    }

    public final void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        propChangeSupport.removePropertyChangeListener(propertyName, listener);
    }

    public UndoService getUndoService() {
        // Hands out a new instance on every call instead of a shared one.
        return new NoUndoService();
    }

    public Icon getSmallIcon() {
        return icon;
    }

    public final void setIcon(Icon icon) {
        this.icon = icon;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public boolean isSaveAsAllowed() {
        return false;
    }

    public void save() throws SaveEditorException {
        // do nothing, descendants can implement if desired
    }

    public void saveAs() throws SaveEditorException {
        // A subclass that returns true from isSaveAsAllowed needs to override this as well, or
        // Save As throws.
        throw new SaveEditorException(this, "Save As is not supported");
    }

    protected final void firePropertyChange(PropertyChangeEvent event) {
        propChangeSupport.firePropertyChange(event);
    }

    protected final void firePropertyChange(String propertyName,
                                            Object oldValue,
                                            Object newValue)
    {
        propChangeSupport.firePropertyChange(propertyName, oldValue, newValue);
    }

    public void requestFocus() {
        // do nothing, descendants can implement if desired
    }

    public final boolean close() {
        final boolean success;

        if (owner != null)
        {
            // An owned editor with no window reports success at once, without asking the owner,
            // and keeps its owner.
            if(getWindow() == null) {
                // Not shown in a window, so there is nothing to close.
                return true;
            }
            success = owner.closeEditor(this);
            // The owner is dropped only on success, so a refused close can be retried through the
            // same owner.
            if(success) {
                owner = null;
            }
        }
        else
        {
            // A fresh Exception is passed so the log entry carries the stack trace of this close
            // call.
            ErrorLog.log(this, null, new Exception("Editor without an owner."));
            final ApplicationWindow win = getWindow();

            if(win != null) {
                success = win.getEditorService().closeEditor(this);
            } else {
                // With neither an owner nor a window there is nothing to close, so the close
                // counts as successful.
                success = true;
            }
        }

        return success;
    }

    public EditorHistoryPoint getHistoryPoint() {
        return null;
    }

    public String[] getMementoPath() {
        // Returns a copy, so callers cannot alter the stored path.
        return mementoPath.clone();
    }

    /**
     * Provides a means for editors to update their memento paths.
     */
    public final void setMementoPath(String... mementoPath) {
        // Null becomes an empty path, and the array is copied so later changes by the caller do
        // not leak in.
        this.mementoPath = mementoPath != null ? mementoPath.clone() : new String[0];
    }

    public Image render(Dimension size) {
        return null;
    }

    public boolean openSubEditor(Editor editor) {
        return false;
    }

    public final void setCategory(EditorCategory category) {
        this.category = category;
    }

    protected final void useDefaultCategory() {
        category = EditorCategory.defaultCategory(this);
    }

    public final EditorCategory getCategory() {
        return category;
    }

    /**
     * Both page sides must be nonzero, and at least one side of size must be positive. The derived
     * side is written back into size, so the caller sees the final size.
     */
    protected static Image render(Dimension size, final Rectangle pageBounds, final JComponent page) {
        if(size.width <= 0) {
            // Derives the width from the page's aspect ratio. For example, an 800x600 page with
            // size height 150 gives a width of 150*800/600 = 200.
            size.width = (int)(1.0d * size.height * pageBounds.width / pageBounds.height);
        }

        // Runs after the width step, so a width just derived feeds this one. For example, an
        // 800x600 page with width 200 gives a height of 200*600/800 = 150.
        if(size.height <= 0) {
            size.height = (int)(1.0d * size.width * pageBounds.height / pageBounds.width);
        }

        final BufferedImage bi = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
        final Graphics2D g = bi.createGraphics();

        // Maps page coordinates onto the image; the 800x600 page drawn at 200x150 scales by 0.25
        // on both axes.
        final double scaleX = 1.0d * size.width / pageBounds.width;
        final double scaleY = 1.0d * size.height / pageBounds.height;

        g.scale(scaleX, scaleY);

        // A TYPE_INT_RGB image starts black, so the page background is filled first. Areas the
        // component leaves unpainted then show its background.
        g.setColor(page.getBackground());
        g.fill(pageBounds);
        // Keeps the component's painting inside the page bounds.
        g.setClip(pageBounds);

        page.paint(g);

        // Releases the graphics context; the image itself stays usable.
        g.dispose();

        return bi;
    }

    public boolean decorateWithoutToolbar(final UiCanvas uiCanvas) {
        // Decorates exactly as decorate does and reports false in every case.
        decorate(uiCanvas);
        return false;
    }

}
