/*
 * Opens editor-selector popups for a bar of category components and positions them next to
 * whatever triggered them. openEditorSelector builds a selector from the model's editors for one
 * category: a thumbnail window for small counts and a quick-switch list for larger ones. It then
 * opens the selector beside the category component and adds every category component as a blind
 * spot of the window. openGlobalEditorSelector opens a quick-switch window anchored to the
 * component given to setGlobalEditorSelectorTrigger. Subclasses supply the category components and
 * the active area; southPosition decides whether popups are anchored by their lower-left or
 * upper-left corner.
 */
package org.alrania.application.ui.window.editor.service;

import java.awt.Component;
import java.awt.Point;
import java.util.Collection;
import java.util.List;

import javax.swing.SwingUtilities;

import org.alrania.application.config.ApplicationConfiguration;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.editor.Editor;
import org.alrania.application.ui.window.editor.EditorCategory;
import org.alrania.application.ui.window.editor.EditorSelectorWindow;
import org.alrania.application.ui.window.editor.EditorService;
import org.alrania.application.ui.window.editor.EditorThumbnailSelectorWindow;
import org.alrania.application.ui.window.editor.QuickSwitchEditorWindow;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.graphics.RectangleCorner;
import org.alrania.ui.widget.window.WindowCornerPosition;

/**
 * A {@link CategoryControlView} implementation that relies on a
 * {@link CategoryControlModel} to obtain the state that matches the view, and
 * delegates most of the view computations to subclasses.
 */
abstract class AbstractCategoryControlView implements CategoryControlView
{
    /**
     * Read from configuration, with a default of 9; categories with at most this many editors get
     * the thumbnail selector, larger ones the quick-switch list.
     */
    private static final int THUMBNAIL_SELECTOR_LIMIT =
        ApplicationConfiguration.getInt(
            "EditorService.ThumbnailSelector.Limit", 9);

    private final CategoryControlModel model;
    private final boolean southPosition;

    /**
     * Stays null until a subclass calls setGlobalEditorSelectorTrigger; while it is null,
     * getEditorListPosition returns a null position.
     */
    private Component globalEditorSelectorTrigger;

    public AbstractCategoryControlView(CategoryControlModel model,
                                       boolean southPosition)
    {
        this.model = model;
        this.southPosition = southPosition;
    }

    /**
     * Marks the {@link Component} that triggers the global editor selector.
     * This information is used to position the global editor selector window.
     */
    protected final void setGlobalEditorSelectorTrigger(Component component)
    {
        globalEditorSelectorTrigger = component;
    }

    @Override
    public final EditorSelectorWindow openEditorSelector(
            ApplicationWindow appWin, EditorCategory category, KongaDialog dialog)
    {
        EditorSelectorWindow window = createEditorSelector(category, dialog);

        WindowCornerPosition position = getSelectorWindowPosition(category, window);
        window.open(appWin.getFrame(), position);
        Collection<Component> categories = getAllCategoryComponents();
        for (Component component : categories) {
            window.addBlindSpot(component);
        }

        return window;
    }

    private EditorSelectorWindow createEditorSelector(
        EditorCategory category, KongaDialog dialog)
    {
        List<Editor> categoryEditors = model.getEditors(category);
        EditorService editorService = model.getEditorService();

        EditorSelectorWindow window;
        // With the default limit, a category of 9 editors gets the thumbnail window and one of 10
        // gets the quick-switch window, which here hides its search field.
        if (categoryEditors.size() <= THUMBNAIL_SELECTOR_LIMIT) {
            window = new EditorThumbnailSelectorWindow(editorService,
                                                       categoryEditors,
                                                       southPosition);
        }
        else {
            QuickSwitchEditorWindow quickSwitchWindow =
                new QuickSwitchEditorWindow(editorService, categoryEditors);
            quickSwitchWindow.setIncludeSearchField(false);
            window = quickSwitchWindow;
        }

        // A null dialog leaves the window's dialog unset.
        if (dialog != null)
            window.setDialog(dialog);
        // The selected editor and the notifications are set only when the category holds more than
        // one editor; a single-editor category keeps the window's own defaults.
        if (categoryEditors.size() > 1) {
            window.setSelectedEditor(editorService.getActiveEditor());
            window.setNotifications(model.getNotifications());
        }

        window.setActiveArea(getActiveArea());

        return window;
    }

    private WindowCornerPosition getSelectorWindowPosition(
        EditorCategory category, EditorSelectorWindow window)
    {
        Component categoryComponent = getCategoryComponent(category);

        // Centers the window horizontally on the category component by negating half the width
        // difference. For example, a 300-pixel window over a 100-pixel component gives x = -100,
        // so the window overhangs each side by 100 pixels; integer division rounds odd differences
        // toward zero. The 2-pixel y offset is adjusted below once the corner is chosen.
        Point windowRelativePosition =
            new Point(-((window.getSize().width - categoryComponent.getWidth()) / 2),
                      2);
        RectangleCorner corner;
        // In south mode the window's lower-left corner sits 2 pixels above the component's top. In
        // north mode its upper-left corner sits 2 pixels below the component's bottom edge.
        if (southPosition) {
            corner = RectangleCorner.LOWER_LEFT;
            windowRelativePosition.y = -windowRelativePosition.y;
        }
        else {
            corner = RectangleCorner.UPPER_LEFT;
            windowRelativePosition.y = windowRelativePosition.y +
                    categoryComponent.getHeight();
        }
        // Converts the component-relative point to screen coordinates in place;
        // WindowCornerPosition receives screen coordinates.
        SwingUtilities.convertPointToScreen(windowRelativePosition,
                                            categoryComponent);

        return new WindowCornerPosition(corner, windowRelativePosition);
    }

    protected abstract Component getCategoryComponent(EditorCategory category);

    /**
     * Returns all the {@link Component}s that are part of this view and are
     * responsible for displaying the state of an {@link EditorCategory}.
     */
    protected abstract Collection<Component> getAllCategoryComponents();

    protected abstract Component getActiveArea();

    @Override
    public final void openGlobalEditorSelector()
    {
        // Null when no trigger has been set; the value is passed to QuickSwitchEditorWindow.openAt
        // unchanged.
        WindowCornerPosition position = getEditorListPosition();
        QuickSwitchEditorWindow window =
            QuickSwitchEditorWindow.openAt(model.getAppWin(), position);
        // openAt can return null, in which case no active area is set.
        if (window != null)
            window.setActiveArea(getActiveArea());
    }

    private WindowCornerPosition getEditorListPosition()
    {
        if (globalEditorSelectorTrigger == null) {
            return null;
        }

        RectangleCorner corner;
        // The window starts 80 pixels left of the trigger. In north mode its upper-left corner
        // sits 2 pixels above the trigger's bottom edge, so a 24-pixel-high trigger gives (-80,
        // 22).
        Point windowRelativePosition =
            new Point(-80, globalEditorSelectorTrigger.getHeight() - 2);
        if (southPosition) {
            corner = RectangleCorner.LOWER_LEFT;
            // In south mode only the x offset is kept, and the lower-left corner goes 2 pixels
            // above the trigger's top.
            windowRelativePosition = new Point(windowRelativePosition.x, -2);
        }
        else {
            corner = RectangleCorner.UPPER_LEFT;
        }
        SwingUtilities.convertPointToScreen(windowRelativePosition,
                                            globalEditorSelectorTrigger);

        return new WindowCornerPosition(corner, windowRelativePosition);
    }
}
