/*
 * A debug aid that prints the component ancestry of a double-clicked component to standard output.
 * install registers a Ctrl+Shift+F2 handler with the window, and each press toggles an AWT-wide
 * mouse listener on or off. While the listener is on, each qualifying click walks from the clicked
 * component up through its parents and prints the chain from the root down, indented by depth.
 */
package org.alrania.integration.client.ui.core.window;

import com.google.common.collect.Lists;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.LinkedList;
import java.util.List;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.WindowKeyDispatcher;
import org.alrania.ui.util.KeyUtils;

final class UiHierarchyPrinter {

    private final ApplicationWindow appWin;

    public UiHierarchyPrinter(ApplicationWindow appWin) {
        this.appWin = appWin;
    }

    public void install() {
        appWin.addGlobalKeyDispatcher(
            KeyUtils.getCtrlShiftDown(KeyEvent.VK_F2), new Dispatcher());
    }

    private static class Dispatcher implements WindowKeyDispatcher {

        /**
         * This field is the toggle state: null means the mouse listener is not installed.
         */
        private AWTEventListener awtListener;

        public boolean dispatch(KeyEvent e, ApplicationWindow w) {
            if (awtListener == null) {
                installListener();
            } else {
                removeListener();
            }
            // Returning false reports the key event as not handled.
            return false;
        }

        private void installListener() {
            awtListener = new Reporter();
            Toolkit.getDefaultToolkit().addAWTEventListener(
                awtListener, AWTEvent.MOUSE_EVENT_MASK);
        }

        private void removeListener() {
            Toolkit.getDefaultToolkit().removeAWTEventListener(awtListener);
            awtListener = null;
        }

        /**
         * Every Dispatcher instance reports this same fixed id.
         */
        public String getId() {
            return UiHierarchyPrinter.class.getName();
        }
    }

    private static class Reporter implements AWTEventListener {
        public void eventDispatched(AWTEvent event) {
            // The listener is registered with MOUSE_EVENT_MASK only, and the cast relies on that.
            MouseEvent mouseEvent = (MouseEvent)event;
            if (isApplicable(mouseEvent)) {
                report(mouseEvent.getComponent());
            }
        }

        private boolean isApplicable(MouseEvent mouseEvent) {
            // Only a click count of exactly two qualifies, so single and triple clicks are
            // skipped.
            return mouseEvent.getID() == MouseEvent.MOUSE_CLICKED
                && mouseEvent.getClickCount() == 2;
        }

        private void report(Component component) {
            List<Component> hierarchy = createHierarchy(component);
            printToConsole(hierarchy);
        }

        private List<Component> createHierarchy(Component component) {
            LinkedList<Component> list = Lists.newLinkedList();
            while (component != null) {
                list.addFirst(component);
                component = component.getParent();
            }
            return list;
        }

        /**
         * Example: for a button in a panel in a frame, this prints " frame", then "-- panel", then
         * "---- button", each using the component's toString.
         */
        private void printToConsole(List<Component> hierarchy) {
            StringBuilder indent = new StringBuilder();
            for (Component component : hierarchy) {
                System.out.println(indent + " " + component);
                indent.append("--");
            }
        }
    }
}
