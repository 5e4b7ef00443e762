/*
 * Builds the admin view of one server engine: a titled box with a button that asks for the full
 * status, a read-only area for the engine's details text, and a column of status lights. The
 * constructor creates the text area and the indicator from the engine's current values. It then
 * binds them to the engine's "details" and "status" properties so later changes reach them, and
 * only after that lays everything out. The panel takes all its status actions from the controller,
 * using them for its button, its focus target and a popup submenu, and it passes the wait service
 * on to them.
 */
package org.alrania.integration.client.ui.admin.engine;

import java.util.EnumSet;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;

import org.alrania.application.ui.look.TextStyles;
import org.alrania.integration.client.admin.Admin;
import org.alrania.integration.client.admin.ServerStatus;
import org.alrania.integration.client.admin.engine.ServerEngine;
import org.alrania.ui.Empty;
import org.alrania.ui.Size;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.OneColumnPanel;
import org.alrania.ui.layout.TwoColumnPanel;
import org.alrania.ui.property.AbstractBinding;
import org.alrania.ui.property.Bindings;
import org.alrania.ui.property.TextBinding;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.wait.WaitService;
import org.alrania.ui.widget.button.KongaButton;
import org.alrania.ui.widget.menu.KongaMenu;
import org.alrania.ui.widget.panel.CaptionTitlePanel;
import org.alrania.ui.widget.panel.InvisiblePanel;
import org.alrania.ui.widget.text.KongaTextArea;
import org.alrania.util.Property;

public final class EngineStatusPanel implements UiProvider {

    private final ServerEngine engine;
    /**
     * Supplies the status actions, one per Admin.StatusDetail level, as well as the full list of
     * them.
     */
    private final EngineController controller;

    private final JTextArea statusArea;
    private final StatusIndicator indicator;
    private final JComponent ui;

    public EngineStatusPanel(
            ServerEngine engine,
            EngineController controller,
            String title,
            Icon icon) {
        this.engine = engine;
        this.controller = controller;
        // Starts out showing the engine's current details, four rows by forty columns; the text
        // binding added in addBindings keeps it up to date after that.
        this.statusArea = KongaTextArea.viewer(engine.getDetails(), Size.rows(4), Size.columns(40));
        this.indicator = new StatusIndicator(engine.getStatus());
        // Has to run after both widgets exist, because the bindings write into statusArea and
        // indicator; syncUi is called last, once every binding is registered.
        addBindings();
        ui = layoutComponents(title, icon);
    }

    private void addBindings() {
        Bindings bn = new Bindings();
        // The properties are looked up by name, so these strings must match the names the engine
        // uses; the generic type comes only from the variable it is assigned to.
        Property<String> details = engine.getProperty("details");
        bn.add(new TextBinding(details, statusArea));
        Property<EnumSet<ServerStatus>> status = engine.getProperty("status");
        bn.add(new StatusBinding(status));
        bn.syncUi();
    }

    /**
     * Writes to the widgets directly instead of going through the properties, so the next change
     * to the engine's details or status replaces this text and the UNDEFINED light.
     */
    public void setDisconnected() {
        statusArea.setText("[Not connected]");
        indicator.setStatus(EnumSet.of(ServerStatus.UNDEFINED));
    }

    @Override
    public void decorate(UiCanvas canvas) {
        canvas.display(ui);
    }

    @Override
    public void requestFocus() {
        // Focuses the button bound to the NORMAL-level action; if the panel holds no button for
        // that action, nothing is focused.
        EngineControlAction action = controller.getStatusAction(Admin.StatusDetail.NORMAL);
        JButton button = UiUtils.findButtonForAction(ui, action);
        if (button != null) {
            button.requestFocusInWindow();
        }
    }

    public void addItemsToPopupMenu(JPopupMenu menu) {
        // The submenu borrows the small icon of the SHORT-level action, and each item's icon is
        // cleared so that only the submenu shows one.
        KongaMenu statusMenu = new KongaMenu(
                Strings.get("StatusPanel.Menu"),
                (Icon) controller.getStatusAction(Admin.StatusDetail.SHORT).getValue(Action.SMALL_ICON));
        for (EngineControlAction action : controller.getAllStatusActions()) {
            statusMenu.add(action).setIcon(null);
        }
        menu.add(statusMenu);
    }

    public void setWaitService(WaitService waitService) {
        for (EngineControlAction action : controller.getAllStatusActions()) {
            // Every status action receives the same wait service.
            action.setWaitService(waitService);
        }
    }

    private JComponent layoutComponents(String title, Icon icon) {
        BorderLayoutBuilder b = new BorderLayoutBuilder();
        b.north(layoutTitle(title, icon)).center(getContent());
        return b.container();
    }

    private Object layoutTitle(String title, Icon icon) {
        JLabel label = TextStyles.DropDownPanelTitle.makeLabel(title);
        label.setIcon(icon);
        // Fixed caption height, in pixels, passed to the title panel.
        int titleHeight = 25;
        return new CaptionTitlePanel(label, titleHeight);
    }

    private JComponent getContent() {
        // The left column holds the FULL status button above the details area, and the right
        // column holds the lights, both anchored top-left.
        OneColumnPanel buttonPanel = new OneColumnPanel()
                .withInsets(5, 5, 5, 15);
        layoutButtons(buttonPanel);
        buttonPanel.add(statusArea);

        return new TwoColumnPanel()
                .withAnchor(TwoColumnPanel.NORTHWEST).withBorder(Empty.border(5, 20, 5, 5))
                .addRow(buttonPanel, indicator)
                .invisible();
    }

    private void layoutButtons(OneColumnPanel buttonPanel) {
        EngineControlAction action = controller.getStatusAction(Admin.StatusDetail.FULL);
        KongaButton button = new KongaButton(action);
        // Replaces the action's own label with the panel's label, while the button still runs the
        // FULL-level action.
        button.setText(Strings.get("StatusPanel.Label"));
        buttonPanel.add(InvisiblePanel.of(button));
    }

    /**
     * Forwards each new status set from the property to the indicator, which switches its lights
     * to match.
     */
    private class StatusBinding extends AbstractBinding<EnumSet<ServerStatus>> {

        public StatusBinding(Property<EnumSet<ServerStatus>> property) {
            super(property);
        }

        @Override
        protected void updateUiWithValue(EnumSet<ServerStatus> value) {
            indicator.setStatus(value);
        }
    }
}
