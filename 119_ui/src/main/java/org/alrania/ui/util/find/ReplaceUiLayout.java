/*
 * Builds, once in the constructor, a panel with the replace fields in the center and the
 * controller's four search actions in a single column on the east side. decorate shows that same
 * component on every call. requestFocus hands focus to the replace fields.
 */
package org.alrania.ui.util.find;

import javax.swing.Action;
import javax.swing.JComponent;

import org.alrania.ui.Empty;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.Grid;
import org.alrania.ui.widget.panel.InvisiblePanel;

public final class ReplaceUiLayout implements UiProvider {

    private final TextSearchUi replaceUi;
    private final JComponent layout;

    public ReplaceUiLayout(TextSearchUi replaceUi, TextSearchController controller) {
        this.replaceUi = replaceUi;
        this.layout = doLayout(controller);
    }

    private JComponent doLayout(TextSearchController controller) {
        BorderLayoutBuilder layout = new BorderLayoutBuilder(10, 0);
        layout.center(replaceUi);

        // The array order sets the column order from top to bottom: find, replace,
        // replace-and-find, replace-all.
        Grid actions = Grid.oneColumn(5);
        actions.addAll(new Action[] {
            controller.getFindAction(),
            controller.getReplaceAction(),
            controller.getReplaceAndFindAction(),
            controller.getReplaceAllAction()
        });
        layout.east(InvisiblePanel.of(actions));
        layout.withBorder(Empty.border(5));

        return layout.container();
    }

    @Override
    public void decorate(UiCanvas canvas) {
        // The same prebuilt component is displayed each time, not a fresh layout.
        canvas.display(layout);
    }

    @Override
    public void requestFocus() {
        replaceUi.requestFocus();
    }
}
