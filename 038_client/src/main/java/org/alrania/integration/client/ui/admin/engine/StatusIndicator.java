/*
 * Shows one row per supported server status, made of a light and a label, and lights every status
 * in the current set. Each light is an Icon that paints either its own colour or the shared off
 * icon. As a result setStatus only flips flags and repaints, and never rebuilds components. The
 * rows are built once in the constructor from two static tables: the status list, which sets the
 * row order, and the colour for each status.
 */
package org.alrania.integration.client.ui.admin.engine;

import com.google.common.collect.Maps;

import java.awt.Component;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.alrania.integration.client.admin.ServerStatus;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.DialogLayout;

final class StatusIndicator implements UiProvider {

    /**
     * Reports the size of whichever icon it is showing at the moment, so a label holding it sizes
     * itself to that icon.
     */
    private static class StatusLight implements Icon {

        private boolean isOn = false;
        private Icon onIcon;

        public StatusLight(Icon onIcon) {
            this.onIcon = onIcon;
        }

        public void turnOn() {
            isOn = true;
        }

        public void turnOff() {
            isOn = false;
        }

        @Override
        public int getIconHeight() {
            return isOn ? onIcon.getIconHeight() : OFF_ICON.getIconHeight();
        }

        @Override
        public int getIconWidth() {
            return isOn ? onIcon.getIconWidth() : OFF_ICON.getIconWidth();
        }

        @Override
        public void paintIcon(Component parent, Graphics g, int x, int y) {
            if (isOn) {
                onIcon.paintIcon(parent, g, x, y);
            } else {
                OFF_ICON.paintIcon(parent, g, x, y);
            }
        }
    }

    private static final Icon OFF_ICON = StatusLightIcons.NONE;
    private static final Icon GREEN = StatusLightIcons.GREEN;
    private static final Icon RED = StatusLightIcons.RED;
    private static final Icon YELLOW = StatusLightIcons.YELLOW;

    /**
     * Collections.sort puts enum values in their declaration order, so the rows follow
     * ServerStatus's own order and not the order of the add calls below.
     */
    private static final List<ServerStatus> SUPPORTED_STATII = new ArrayList<ServerStatus>();
    static {
        SUPPORTED_STATII.add(ServerStatus.RUNNING);
        SUPPORTED_STATII.add(ServerStatus.STARTING);
        SUPPORTED_STATII.add(ServerStatus.STOPPING);
        SUPPORTED_STATII.add(ServerStatus.STOPPED);
        SUPPORTED_STATII.add(ServerStatus.ERROR);
        SUPPORTED_STATII.add(ServerStatus.SINGLE_THREAD);
        SUPPORTED_STATII.add(ServerStatus.DISABLED);
        SUPPORTED_STATII.add(ServerStatus.UNDEFINED);
        SUPPORTED_STATII.add(ServerStatus.UNREACHABLE);
        Collections.sort(SUPPORTED_STATII);
    }

    /**
     * Green for running states, yellow for transitions, red for the rest; a status listed above
     * but missing here would get a light with a null on-icon.
     */
    private static final Map<ServerStatus, Icon> STATUS_ICONS = Maps.newHashMap();
    static {
        STATUS_ICONS.put(ServerStatus.RUNNING, GREEN);
        STATUS_ICONS.put(ServerStatus.STARTING, YELLOW);
        STATUS_ICONS.put(ServerStatus.STOPPING, YELLOW);
        STATUS_ICONS.put(ServerStatus.STOPPED, RED);
        STATUS_ICONS.put(ServerStatus.ERROR, RED);
        STATUS_ICONS.put(ServerStatus.SINGLE_THREAD, GREEN);
        STATUS_ICONS.put(ServerStatus.DISABLED, RED);
        STATUS_ICONS.put(ServerStatus.UNDEFINED, RED);
        STATUS_ICONS.put(ServerStatus.UNREACHABLE, RED);
    }

    private JPanel panel = new JPanel(new DialogLayout(5, 5));
    /**
     * Filled in by createLights and keyed by status, one light per entry of SUPPORTED_STATII.
     */
    private Map<ServerStatus, StatusLight> lights;

    public StatusIndicator(EnumSet<ServerStatus> initialStatus) {
        panel.setAlignmentX(Component.LEFT_ALIGNMENT);
        createLights();
        setStatus(initialStatus);
    }

    private void createLights() {
        lights = Maps.newHashMap();
        for (ServerStatus status : SUPPORTED_STATII) {
            StatusLight light = new StatusLight(STATUS_ICONS.get(status));
            // The label holds the light itself, so switching the light changes what the label
            // paints without replacing its icon.
            panel.add(new JLabel(light));
            // The label shows the status's toString, and its tooltip shows the status's
            // description.
            JLabel statusLabel = new JLabel(status.toString());
            statusLabel.setToolTipText(status.getDescription());
            panel.add(statusLabel);
            lights.put(status, light);
        }
    }

    public void setStatus(EnumSet<ServerStatus> newStatus) {
        // All lights go off first so that statuses missing from the new set go dark; for example,
        // moving from {RUNNING} to {STOPPED} turns RUNNING off and STOPPED on.
        for (StatusLight light : lights.values()) {
            light.turnOff();
        }
        for (ServerStatus status : newStatus) {
            lights.get(status).turnOn();
        }
        // A repaint is needed because the lights change state without the labels being told.
        panel.repaint();
    }

    @Override
    public void decorate(UiCanvas canvas) {
        canvas.display(panel);
    }

    @Override
    public void requestFocus() {}
}
