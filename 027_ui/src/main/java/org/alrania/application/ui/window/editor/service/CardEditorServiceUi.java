/*
 * Shows one open editor at a time in a card panel keyed by editor id, with a category control bar
 * placed north or south according to configuration. Adding an editor puts it in the id map and the
 * category model, adds and shows its card, marks it active and fires the service's active-editor
 * event; selecting and removing keep the same structures in step. The active editor is whichever
 * card the panel currently shows. Detaching reopens the editor through the service, and
 * notifications are ignored.
 */
package org.alrania.application.ui.window.editor.service;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.border.LineBorder;

import org.alrania.application.config.ApplicationConfiguration;
import org.alrania.application.ui.look.Colors;
import org.alrania.application.ui.look.SupportedLookAndFeel;
import org.alrania.application.ui.window.WindowElementState;
import org.alrania.application.ui.window.editor.Editor;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.CardPanel;

/**
 * Shows the active editor in full and displays an {@link EditorCategory}-based UI
 * to select another open editor.
 */
public final class CardEditorServiceUi extends AbstractEditorServiceUi
{
    /**
     * Any configured value other than "south", compared case-insensitively, places the categories
     * north.
     */
    private static final boolean CATEGORIES_POSITION_SOUTH =
        ApplicationConfiguration.getString("EditorService.CategoryPosition",
                                           "north")
            .equalsIgnoreCase("south");

    private final CardPanel cards;
    private final Map<String, Editor> editorIdMap;

    private final CategoryControlModel categoryModel;
    private final CategoryControlPanel categoryView;
    private final CategoryController categoryController;
    private final BorderLayoutBuilder layout;

    public CardEditorServiceUi(DefaultEditorService editorService)
    {
        super(editorService);

        cards = new CardPanel();
        // Holds the set of open editors; its size decides when the control panel is added or
        // removed.
        editorIdMap = Maps.newHashMap();

        categoryModel =
            new CategoryControlModel(editorService.getAppWin(), editorService);
        categoryModel.setLongNameMode(false);
        categoryController = new CategoryController(editorService.getAppWin(),
                                                    categoryModel);
        categoryView = new CategoryControlPanel(categoryModel,
                                                categoryController,
                                                cards.container(),
                                                CATEGORIES_POSITION_SOUTH);

        layout = new BorderLayoutBuilder();

        // The blue container background is set only when the cross-platform look and feel is not
        // installed.
        if (!SupportedLookAndFeel.CROSS_PLATFORM.isInstalled()) {
            cards.container().setBackground(Colors.ALRANIA_BLUE);
        }
    }

    // editor adoption

    @Override
    public void addEditor(Editor editor)
    {
        // An editor whose id is already present replaces the existing entry, so the size does not
        // change. When the map goes from empty to one entry, the control panel is added again,
        // because removing the last editor removed it.
        editorIdMap.put(editor.getId(), editor);
        if (editorIdMap.size() == 1) {
            addControlPanel();
        }

        categoryModel.openEditor(editor);

        createAndAddCard(editor);

        updateEditorStates(editor);

        // The card is already shown and the states updated at this point, so listeners that call
        // getActiveEditor see the new editor.
        getEditorService().fireActiveEditorChanged();
        editor.requestFocus();
    }

    private void createAndAddCard(Editor editor)
    {
        JComponent editorComponent = BorderLayoutBuilder.fillWith(editor);
        editorComponent.setBorder(new LineBorder(Color.GRAY));
        cards.add(editorComponent, editor.getId());
        cards.show(editor.getId());
    }

    // illumination

    private void updateEditorStates(Editor editor)
    {
        // Revokes ACTIVE from every other open editor before granting it to this one, so that
        // among the mapped editors only this one keeps it.
        for (Editor other : editorIdMap.values()) {
            if (other != editor) {
                other.revokeState(WindowElementState.ACTIVE);
            }
        }
        editor.appendState(WindowElementState.ACTIVE);
    }

    // selection

    @Override
    public Editor getActiveEditor()
    {
        String id = cards.getCurrentCard();
        // Returns null when no card is current or the current card's id is not in the map.
        return editorIdMap.get(id);
    }

    @Override
    public boolean isDisplayingEditor(Editor editor)
    {
        return cards.contains(editor.getId());
    }

    @Override
    public void selectEditor(Editor editor)
    {
        selectEditor(editor, false);
    }

    private void selectEditor(Editor editor, boolean forceShow)
    {
        // With forceShow set, the state update and the event run even when the card is already
        // current; removeEditor passes true so the next editor is always made active and
        // announced.
        boolean activeEditorChanged = forceShow ||
            !editor.getId().equals(cards.getCurrentCard());

        cards.show(editor.getId());

        if (activeEditorChanged) {
            updateEditorStates(editor);
            getEditorService().fireActiveEditorChanged();
        }
    }

    // queries

    @Override
    public int getNumberOfOpenEditors()
    {
        return editorIdMap.size();
    }

    @Override
    public List<Editor> getOpenEditors()
    {
        return Lists.newArrayList(editorIdMap.values());
    }

    // editor display

    @Override
    public void updateTitleAndIcon(Editor editor)
    {
    }

    // editor closing

    @Override
    public void removeEditor(Editor editor, Editor nextActiveEditor)
    {
        // An editor that is not in the map is ignored, and the category model and cards are left
        // untouched.
        if (editorIdMap.remove(editor.getId()) == null) {
            return;
        }

        categoryModel.closeEditor(editor);

        cards.remove(editor.getId());

        // Removing the last editor removes the control bar. Otherwise the given next editor is
        // shown; a null nextActiveEditor leaves the panel's current card as it is.
        if (editorIdMap.isEmpty()) {
            removeControlPanel();
        }
        else {
            if (nextActiveEditor != null) {
                selectEditor(nextActiveEditor, true);
            }
        }
    }

    private void removeControlPanel()
    {
        if (CATEGORIES_POSITION_SOUTH) {
            layout.removePosition(BorderLayout.SOUTH);
        }
        else {
            layout.removePosition(BorderLayout.NORTH);
        }
    }

    // detached editors (unsupported for this UI)

    @Override
    public void addDetachedEditor(Editor editor)
    {
        // cards don't have the concept of detached editors.
        addEditor(editor);
    }

    @Override
    public void detachEditor(Editor editor)
    {
        // cards don't have the concept of detached editors.
        getEditorService().openEditor(editor);
    }

    // notifications (unsupported for this UI)

    @Override
    public void addNotification(Editor editor)
    {
    }

    // layout

    @Override
    public void decorate(UiCanvas canvas)
    {
        // Puts the cards in the center and the control panel in its configured position before the
        // layout decorates the canvas.
        layout.center(cards);
        addControlPanel();
        layout.decorate(canvas);
    }

    private void addControlPanel()
    {
        if (CATEGORIES_POSITION_SOUTH) {
            layout.south(categoryView);
        }
        else {
            layout.north(categoryView);
        }
        layout.refreshLayout();
    }

    // focus

    @Override
    public void requestFocus()
    {
        cards.requestFocus();
    }

    // editor selector

    @Override
    public void openQuickSelector()
    {
        // Replaces the base-class quick selector with the category controller's global editor
        // selector.
        categoryController.openGlobalEditorSelector();
    }
}
