/*
 * Shows the operator buttons in a popup window at a given position and passes the chosen operator
 * on to a settable callback. Each show builds a new popup and moves focus to the first button;
 * picking an operator disposes that popup before the callback runs, so one choice closes the
 * window. Until setCallback is called the callback is NoReceiver.create().
 */
package org.alrania.integration.client.ui.script.builder;

import java.awt.Component;
import java.awt.Point;

import org.alrania.application.ui.look.StyleSheet;
import org.alrania.system.callback.NoReceiver;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.widget.LabelDecorator;
import org.alrania.ui.widget.panel.InvisiblePanel;
import org.alrania.ui.widget.window.PopupWindow;

public final class OperatorWindow {

    private final Component owner;
    private final OperatorButtonPanel buttons;
    private PopupWindow window;
    private Receiver<String> callback;

    public OperatorWindow(Component owner) {
        this.owner = owner;
        this.buttons = new OperatorButtonPanel(new InternalCallback());
        this.callback = NoReceiver.create();
    }

    public void setCallback(Receiver<String> callback) {
        this.callback = callback;
    }

    public void show(int x, int y) {
        window = createWindow(owner, x, y);
        window.show();
        buttons.requestFocus();
    }

    private PopupWindow createWindow(Component owner, int x, int y) {
        PopupWindow result = PopupWindow.newWindow(owner, InvisiblePanel.of(buttons), new Point(x, y));
        result.setTitle(createTitle(), true);
        // Closing the popup does not hand focus back to the owner component.
        result.setGiveFocusToOwnerWhenClosed(false);
        return result;
    }

    private LabelDecorator createTitle() {
        return StyleSheet.createPopupWindowTitle("Operators:");
    }

    private class InternalCallback implements Receiver<String> {

        @Override
        public void handle(String arg) {
            // window is the popup from the latest show; a choice can only come from a shown
            // window, so the field is assigned by then.
            window.dispose();
            callback.handle(arg);
        }
    }
}
