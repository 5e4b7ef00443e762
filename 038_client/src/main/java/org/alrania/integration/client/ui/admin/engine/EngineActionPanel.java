/*
 * Lays out a captioned title above a row holding the controller's start and stop actions. The same
 * two action instances are added to the popup menu and given the wait service. Whatever the
 * controller changes on those actions therefore applies wherever they appear.
 */
package org.alrania.integration.client.ui.admin.engine;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;

import org.alrania.application.ui.look.TextStyles;
import org.alrania.ui.Empty;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.Horizontal;
import org.alrania.ui.layout.Vertical;
import org.alrania.ui.wait.WaitService;
import org.alrania.ui.widget.panel.CaptionTitlePanel;
import org.alrania.ui.widget.popup.KongaPopupMenu;

public final class EngineActionPanel implements UiProvider {

    private final EngineControlAction startAction;
    private final EngineControlAction stopAction;

    private final JComponent ui;

    public EngineActionPanel(final String title, final Icon icon, final EngineController controller) {
        // These are taken from the controller rather than created here, so they are the instances
        // that the controller enables and disables.
        startAction = controller.getStartEngineAction();
        stopAction = controller.getStopEngineAction();

        ui = layoutComponents(title, icon);
    }

    private JComponent layoutComponents(final String title, final Icon icon) {
        return Vertical.borderLayout()
            .of(
                title(title, icon),
                buttons()
            )
            .container();
    }

    private Object title(final String title, final Icon icon) {
        final JLabel titleLabel = TextStyles.DropDownPanelTitle.makeLabel(title);
        titleLabel.setIcon(icon);

        // The caption panel wraps the styled label, which carries the subclass's icon.
        return new CaptionTitlePanel(titleLabel, 25);
    }

    private JComponent buttons() {
        return Horizontal.box()
            .withBorder(Empty.border(15, 20, 5, 5))
            .addAllWithSpace(10, startAction, stopAction)
            .container();
    }

    public void addItemsToPopupMenu(final KongaPopupMenu menu) {
        menu.addActions(startAction, stopAction);
    }

    /**
     * Until this is called, the actions submit their jobs without any wait service.
     * AbstractEngineUi calls it right after building the layout.
     */
    public void setWaitService(final WaitService waitService) {
        startAction.setWaitService(waitService);
        stopAction.setWaitService(waitService);
    }

    @Override
    public void decorate(final UiCanvas canvas) {
        canvas.display(ui);
    }

    @Override
    public void requestFocus() { }
}
