/*
 * Hosts a base component on the default layer and stacks overlays above it. Each overlay goes on
 * its own layer above MODAL_LAYER, with its bookkeeping in an OverlayData entry in the overlays
 * map. Client properties on an overlay decide its treatment: blocking adds a translucent glass
 * pane, transient overlays close on a click outside them, the fill flags stretch them inside
 * baseInsets, and the fixed-size and animating flags turn off size checks. Pane resizes reposition
 * overlays and resize the base, the glass pane and the wait sheet. The wait service adds a sheet
 * on layer 1000 and a centered indicator overlay on layer 1001.
 */
package org.alrania.ui.widget.overlay;

import com.google.common.base.Supplier;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.SwingUtilities;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.MouseInputAdapter;

import org.alrania.ui.DimensionUtils;
import org.alrania.ui.UiProvider;
import org.alrania.ui.UiProviderAdapter;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.wait.AbstractWaitService;
import org.alrania.ui.wait.WaitIndicator;
import org.alrania.ui.wait.WaitLock;
import org.alrania.ui.wait.WaitService;
import org.alrania.ui.widget.WidgetUtils;
import org.alrania.ui.widget.window.MouseResizeHotSpot;

/**
 * Extension of {@link JLayeredPane} that makes managing component overlays
 * easier.
 */
public final class KongaLayeredPane extends JLayeredPane implements OverlayContainer, WaitService {

    /**
     * Default inset on each side used when stretching fill overlays.
     */
    private static final int GAP = 5;

    private Component base;
    private final JComponent glassPane = new GlassPane(false);
    /**
     * A component counts as an overlay only while it is a key here; removeOverlay ignores any
     * other component.
     */
    private final Map<JComponent, OverlayData> overlays = Maps.newHashMap();
    private final TransientOverlays transientOverlays = new TransientOverlays();
    /**
     * A copy-on-write list lets a listener add or remove listeners from inside a callback while
     * events are being fired.
     */
    private final List<OverlayContainerListener> listeners = new CopyOnWriteArrayList<OverlayContainerListener>();
    private final WaitLayer waitService = new WaitLayer();
    private Supplier<WaitIndicator> waitIndicatorFactory = new DefaultWaitIndicatorFactory();
    /**
     * Read only when sizing overlays that fill horizontally or vertically.
     */
    private Insets baseInsets = new Insets(GAP, GAP, GAP, GAP);

    public KongaLayeredPane() {

        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent event) {
                // The update runs in a later event-queue pass, after the resize event has been
                // handled.
                EventQueue.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        updateContainerSize();
                    }
                });
            }
        });

        // Removes the global click listener for transient overlays once the pane is no longer
        // displayable.
        addAncestorListener(new CleanupWorker());
    }

    public KongaLayeredPane(Component base) {
        this();
        setBaseComponent(base);
    }

    public void setBaseComponent(Component base) {

        if (this.base != null) {
            // Only one base component is kept; the old one leaves the pane before the new one is
            // added.
            remove(this.base);
        }

        this.base = base;

        if (base != null) {
            add(base, DEFAULT_LAYER);
            // The pane copies the base's preferred size only here; call
            // baseComponentsPreferredSizeMayHaveChanged to refresh it.
            setPreferredSize(base.getPreferredSize());
        }
    }

    public Component getBaseComponent() {
        return base;
    }

    public void baseComponentsPreferredSizeMayHaveChanged() {
        if (base != null) {
            setPreferredSize(base.getPreferredSize());
            revalidate();
        }
    }

    /**
     * Sets the insets to use for the base component.
     */
    public void setBaseInsets(Insets insets) {
        // Copies the values, so later changes to the caller's Insets have no effect; a null
        // argument throws NullPointerException.
        baseInsets = new Insets(insets.top, insets.left, insets.bottom, insets.right);
    }

    /**
     * Returns this container adapted to a UiProvider.
     */
    public final UiProvider asUiProvider() {
        return new UiProviderAdapter(this);
    }

    /**
     * Adds the specified overlay to this container, and sets the new {@link OverlayPositioner} of the {@link JComponent} to
     * use the one specified.
     *
     * @param overlay
     *      The component to be added as the new overlay.
     * @param positioner
     *      The {@link OverlayPositioner} to associate with the the Overlay.
     */
    @Override
    public void addOverlay(JComponent overlay, OverlayPositioner positioner) {
        addOverlayImpl(overlay, null /* layer */, positioner);
    }

    /**
     * A null layer means the next layer above all existing overlays; the wait layer passes 1001
     * explicitly.
     */
    private void addOverlayImpl(JComponent overlay, Integer layer, OverlayPositioner positioner) {

        final boolean blocking = isBlocking(overlay);
        final boolean wasFocusCycleRoot = overlay.isFocusCycleRoot();
        // A blocking overlay becomes a focus cycle root, so keyboard focus traversal stays inside
        // it; the old setting is stored so removal can restore it.
        overlay.setFocusCycleRoot(blocking);

        final OverlayData data = new OverlayData(
                (layer == null ? getLayerForNewOverlay() : layer),
                positioner,
                blocking,
                wasFocusCycleRoot);

        setInitialOverlaySize(overlay);
        // The overlay is not in the map yet, so hasBeenResizedByUser returns false and the overlay
        // may be grown to its preferred size.
        setOverlayPosition(overlay, positioner);

        // isBlocking() still sees only the earlier overlays here, so the glass pane is added only
        // for the first blocking overlay.
        if (blocking && !isBlocking()) {
            addGlassPane();
        }

        if (isTransient(overlay)) {
            transientOverlays.add(overlay);
        }

        overlays.put(overlay, data);

        add(overlay, data.layer);
        overlay.requestFocusInWindow();
        fireOverlayAdded(overlay);

        // Mouse handlers are attached after listeners have been told about the overlay.
        data.install(overlay);

        revalidate();
        repaint();
    }

    /**
     * Example: with no overlays the result is MODAL_LAYER + 1 = 201; with overlays on 201 and 203
     * it is 204. An overlay on 1001 pushes later ones to 1002.
     */
    private Integer getLayerForNewOverlay() {

        // start with a layer higher than modal layer
        Integer maxLayer = MODAL_LAYER;

        for (OverlayData data : overlays.values()) {
            if (data.layer > maxLayer) {
                maxLayer = data.layer;
            }
        }
        return maxLayer + 1;
    }

    /**
     * Removes all the currently active overlays.
     * <br><br>
     * Use this method instead to call {@link #removeOverlay(JComponent)} for each overlay.
     */
    public void removeAllOverlays() {

        // Iterates over a copy of the keys, because removeOverlay removes entries from the map
        // during the loop.
        final Iterator<JComponent> it = Lists.newArrayList(overlays.keySet()).iterator();

        while (it.hasNext()) {
            removeOverlay(it.next());
        }
    }

    /**
     * Removes the specified overlay.
     * Use this method instead of {@link #remove(Component)} to remove an overlay.
     *
     * @param overlay
     *      The overlay to remove.
     */
    @Override
    public void removeOverlay(JComponent overlay) {

        // Returns early for a component that is not an overlay, so a second removal of the same
        // overlay does nothing.
        final OverlayData data = overlays.remove(overlay);

        if (data == null) {
            return;
        }

        remove(overlay);

        data.uninstall(overlay);
        overlay.setFocusCycleRoot(data.wasFocusCycleRoot);

        // The overlay has already left the map, so the glass pane goes only when no blocking
        // overlay remains.
        if (data.blocking && !isBlocking()) {
            remove(glassPane);
        }

        // Dropping the last transient overlay also removes the global click listener.
        transientOverlays.remove(overlay);
        fireOverlayRemoved(overlay);

        revalidate();
        repaint();
    }

    @Override
    public void addListener(OverlayContainerListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(OverlayContainerListener listener) {
        listeners.remove(listener);
    }

    @Override
    public WaitLock startWait() {
        return waitService.startWait();
    }

    @Override
    public WaitLock startWait(int hint) {
        return waitService.startWait(hint);
    }

    public boolean isInWaitState() {
        return waitService.isInWaitState();
    }

    public void setWaitIndicatorFactory(Supplier<WaitIndicator> factory) {
        waitIndicatorFactory = factory;
    }

    public Supplier<WaitIndicator> getWaitIndicatorFactory() {
        return waitIndicatorFactory;
    }

    private void fireOverlayAdded(JComponent overlay) {
        final OverlayContainerEvent event = new OverlayContainerEvent(this, overlay);
        for (OverlayContainerListener l : listeners) {
            l.overlayAdded(event);
        }
    }

    private void fireOverlayRemoved(JComponent overlay) {
        final OverlayContainerEvent event = new OverlayContainerEvent(this, overlay);
        for (OverlayContainerListener l : listeners) {
            l.overlayRemoved(event);
        }
    }

    /**
     * Called through invokeLater after each resize: repositions overlays, then sizes the glass
     * pane, the wait sheet and the base to the whole pane.
     */
    private void updateContainerSize() {
        updateOverlayPositions();
        Dimension size = getSize();
        glassPane.setSize(size);
        waitService.setSheetSize(size);
        if (base != null) {
            base.setSize(size);
        }
        UiUtils.revalidate(this);
    }

    private boolean isBlocking() {

        for (OverlayData data : overlays.values()) {
            if (data.blocking) {
                return true;
            }
        }
        return false;
    }

    /**
     * The preferred size applies only when the overlay has no size yet, so a size set by the
     * caller is kept.
     */
    private static void setInitialOverlaySize(JComponent overlay) {
        if (DimensionUtils.isEmpty(overlay.getSize())) {
            overlay.setSize(overlay.getPreferredSize());
        }
    }

    public void updateOverlayPositions() {

        if (overlays.isEmpty()) {
            return;
        }

        for (Map.Entry<JComponent, OverlayData> entry : overlays.entrySet()) {
            // A position is stored once the user has dragged the overlay; from then on it keeps
            // that spot instead of asking its positioner.
            final Point position = entry.getValue().position;
            if (position != null) {
                entry.getKey().setLocation(position);
            } else {
                setOverlayPosition(entry.getKey(), entry.getValue().positioner);
            }
        }

        revalidate();
        repaint();
    }

    private void setOverlayPosition(JComponent overlay, OverlayPositioner positioner) {

        // Grows each dimension to at least the preferred size, unless the user has resized the
        // overlay; a current 100x40 with preferred 80x60 becomes 100x60.
        if (shouldCheckSize(overlay) && !hasBeenResizedByUser(overlay)) {
            // don't let overlay start out too small
            final Dimension size = overlay.getSize();
            final Dimension nominalSize = overlay.getPreferredSize();
            if (nominalSize.width > size.width) {
                size.width = nominalSize.width;
            }
            if (nominalSize.height > size.height) {
                size.height = nominalSize.height;
            }
            overlay.setSize(size);
        }

        final Point pos = positioner.getPosition(this, overlay);
        overlay.setLocation(pos);

        // Trimming runs after placement, because it depends on where the overlay ended up.
        if (shouldCheckSize(overlay)) {
            checkOverlaySize(overlay);
        }

        // Filling runs last and overrides both the positioner and the trimming; in a 400 wide pane
        // with insets of 5, the overlay becomes 390 wide at x 5.
        if (isFillHorizontally(overlay)) {
            final Dimension size = overlay.getSize();
            overlay.setSize(getWidth() - baseInsets.left - baseInsets.right, size.height);
            overlay.setLocation(baseInsets.left, overlay.getY());
        }
        if (isFillVertically(overlay)) {
            overlay.setSize(overlay.getSize().width, getHeight() - baseInsets.top - baseInsets.bottom);
            overlay.setLocation(overlay.getX(), baseInsets.top);
        }
    }

    /**
     * A fixed-size overlay, or one in the middle of an animation, skips both growing and trimming.
     */
    private boolean shouldCheckSize(JComponent overlay) {

        final boolean fixedSize =
            (overlay.getClientProperty("konga.overlay.fixedSize") == Boolean.TRUE);

        if (fixedSize) {
            return false;
        }

        final boolean animating =
            (overlay.getClientProperty("konga.overlay.animating") == Boolean.TRUE);

        return !animating;
    }

    private boolean hasBeenResizedByUser(JComponent overlay) {
        final OverlayData data = overlays.get(overlay);
        return data != null && data.hasBeenResizedByUser();
    }

    private void checkOverlaySize(JComponent overlay) {

        // Only the amount sticking out past the right or bottom edge is cut off, and the overlay
        // is not moved; at x 250 and width 100 in a 300 wide pane, the width becomes 50.
        final int excessWidth = Math.max(overlay.getX() + overlay.getWidth() - getWidth(), 0);
        final int excessHeight = Math.max(overlay.getY() + overlay.getHeight() - getHeight(), 0);

        if (excessWidth > 0 || excessHeight > 0) {
            final Dimension overlaySize = overlay.getSize();
            overlaySize.width -= excessWidth;
            overlaySize.height -= excessHeight;
            overlay.setSize(overlaySize);
        }
    }

    private void addGlassPane() {
        // PALETTE_LAYER lies above the base and below every overlay layer, since overlay layers
        // start above MODAL_LAYER.
        add(glassPane, PALETTE_LAYER);
    }

    private static boolean isBlocking(JComponent overlay) {
        return isPropertyTrue(overlay, "konga.overlay.blocking");
    }

    private static boolean isTransient(JComponent overlay) {
        return isPropertyTrue(overlay, "konga.overlay.transient");
    }

    private static boolean isFillHorizontally(JComponent overlay) {
        return isPropertyTrue(overlay, "konga.overlay.fillHorizontally");
    }

    private static boolean isFillVertically(JComponent overlay) {
        return isPropertyTrue(overlay, "konga.overlay.fillVertically");
    }

    private static boolean isPropertyTrue(JComponent overlay, String prop) {
        // Compares by identity with Boolean.TRUE; an autoboxed true matches, since boxing returns
        // that instance.
        return overlay.getClientProperty(prop) == Boolean.TRUE;
    }

    /////////////////////////////////////////////////////////////////////////////////////////////

    private static class OverlayData {

        /**
         * Layer the overlay was added on; used to choose the layer for later overlays.
         */
        public final Integer layer;
        public final OverlayPositioner positioner;
        public final boolean blocking;
        public final boolean wasFocusCycleRoot;
        /**
         * Null until the user drags the overlay; afterwards it pins the overlay to the dragged
         * location.
         */
        public Point position;
        private MouseHandler mouseHandler;
        private boolean hasBeenResizedByUser;

        public OverlayData(Integer layer, OverlayPositioner positioner, boolean blocking, boolean wasFocusCycleRoot) {
            this.layer = layer;
            this.positioner = positioner;
            this.blocking = blocking;
            this.wasFocusCycleRoot = wasFocusCycleRoot;
        }

        public void install(JComponent overlay) {

            final boolean fixedPosition = overlay.getClientProperty("konga.overlay.fixedPosition") == Boolean.TRUE;
            final boolean resizable = overlay.getClientProperty("konga.overlay.resizable") == Boolean.TRUE;

            // The handler is attached unless the overlay has a fixed position and is not
            // resizable.
            if (!fixedPosition || resizable) {
                mouseHandler = new MouseHandler(resizable);
                overlay.addMouseListener(mouseHandler);
                overlay.addMouseMotionListener(mouseHandler);
            }
        }

        public void uninstall(JComponent overlay) {
            // When no handler was attached the field is null, and AWT ignores removal of a null
            // listener.
            overlay.removeMouseListener(mouseHandler);
            overlay.removeMouseMotionListener(mouseHandler);
        }

        public boolean hasBeenResizedByUser() {
            return hasBeenResizedByUser;
        }

        /**
         * Lets the user move and, if supported, resize an overlay with the mouse.
         */
        private class MouseHandler extends MouseInputAdapter {

            private Cursor savedCursor;
            private Point lastPoint;
            private boolean dragging;
            private boolean inResizeZone;
            private boolean resizing;
            private final boolean resizeSupported;

            public MouseHandler(boolean resizeSupported) {
                this.resizeSupported = resizeSupported;
            }

            @Override
            public void mouseMoved(MouseEvent event) {

                // Cursor changes are skipped during a drag, so a fast drag cannot switch the
                // cursor while the pointer briefly leaves the hot spot.
                if (dragging) {
                    // ignore moves while dragging
                    return;
                }

                if (enteredResizeZone(event)) {

                    // pointer entered resize zone
                    inResizeZone = true;
                    // The cursor is saved before the resize cursor replaces it, so leaving the
                    // zone can restore it.
                    savedCursor = event.getComponent().getCursor();
                    event.getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));

                } else if (inResizeZone && !MouseResizeHotSpot.SOUTHEAST_CORNER.isActive(event.getComponent(), event)) {

                    // pointer left resize zone
                    inResizeZone = false;
                    event.getComponent().setCursor(savedCursor);
                }
            }

            private boolean enteredResizeZone(MouseEvent event) {
                return resizeSupported &&
                        !inResizeZone &&
                        MouseResizeHotSpot.SOUTHEAST_CORNER.isActive(event.getComponent(), event);
            }

            @Override
            public void mouseDragged(MouseEvent event) {

                dragging = true;

                // Screen coordinates are used because the component moves under the pointer;
                // offsets relative to the component would shift on each move. A last point of
                // (100,100) and a new one of (105,98) give deltas of 5 and -2.
                final Point point = getPointOnScreen(event);
                final int deltaX = point.x - lastPoint.x;
                final int deltaY = point.y - lastPoint.y;
                lastPoint = point;

                // Whether a drag resizes or moves is decided on the press, by whether the pointer
                // was in the resize zone.
                if (resizing) {
                    resize(event, deltaX, deltaY);
                } else {
                    move(event, deltaX, deltaY);
                }
            }

            private void resize(MouseEvent event, int deltaX, int deltaY) {

                final Dimension size = event.getComponent().getSize();
                size.width += deltaX;
                size.height += deltaY;
                event.getComponent().setSize(size);

                // Stops setOverlayPosition from growing the overlay back to its preferred size
                // later.
                hasBeenResizedByUser = true;
            }

            private void move(MouseEvent event, int deltaX, int deltaY) {

                // Writing the location into OverlayData makes updateOverlayPositions keep the
                // dragged spot.
                position = event.getComponent().getLocation();
                position.x += deltaX;
                position.y += deltaY;

                event.getComponent().setLocation(position);
            }

            @Override
            public void mousePressed(MouseEvent event) {

                lastPoint = getPointOnScreen(event);

                // A press in the resize zone keeps the resize cursor saved on entry; any other
                // press saves the current cursor and shows the move cursor.
                if (inResizeZone) {
                    // dragging is happening in "resize zone"
                    resizing = true;
                    return;
                }

                savedCursor = event.getComponent().getCursor();
                event.getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
            }

            @Override
            public void mouseReleased(MouseEvent event) {

                if (resizing) {
                    // The parent is this pane; it is refreshed only after a resize, because the
                    // layout may depend on the new size.
                    final JComponent container = (JComponent) event.getComponent().getParent();
                    container.revalidate();
                    container.repaint();
                }

                resizing = false;
                dragging = false;
                // Restores the cursor from before the press or the zone entry, and clears it so it
                // is not reused.
                event.getComponent().setCursor(savedCursor);
                savedCursor = null;
            }

            private Point getPointOnScreen(MouseEvent event) {
                final Point point = event.getPoint();
                SwingUtilities.convertPointToScreen(point, event.getComponent());
                return point;
            }
        }
    }

    /** Listens for when the container is added to or removed from a component hierarchy. */
    private class CleanupWorker implements AncestorListener {

        @Override
        public void ancestorRemoved(AncestorEvent event) {
            /*
             * Attempt a cleanup if the container is no longer displayable.
             */
            if (!KongaLayeredPane.this.isDisplayable()) {
                // A pane that is not displayable does not remove the global listener in time
                // otherwise, so it is removed here.
                transientOverlays.uninstallListener();
            }
        }

        @Override
        public void ancestorAdded(AncestorEvent event) {}

        @Override
        public void ancestorMoved(AncestorEvent event) {}
    }

    /**
     * Keeps track of "transient" overlays.
     */
    private class TransientOverlays implements AWTEventListener {

        private final List<JComponent> overlays = Lists.newArrayList();

        TransientOverlays() {}

        public void add(JComponent overlay) {

            // The global listener is installed for the first transient overlay only and removed
            // when the list becomes empty.
            if (overlays.isEmpty()) {
                installListener();
            }
            overlays.add(overlay);
        }

        public void remove(JComponent overlay) {
            overlays.remove(overlay);
            if (overlays.isEmpty()) {
                uninstallListener();
            }
        }

        private void installListener() {
            // Registration runs in a later event-queue pass, not during the event being dispatched
            // now.
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    Toolkit.getDefaultToolkit().addAWTEventListener(TransientOverlays.this, AWTEvent.MOUSE_EVENT_MASK);
                }
            });
        }

        public void uninstallListener() {
            Toolkit.getDefaultToolkit().removeAWTEventListener(this);
        }

        @Override
        public void eventDispatched(AWTEvent event) {

            if (event.getID() != MouseEvent.MOUSE_CLICKED) {
                // ignore anything but mouse clicks
                return;
            }

            final MouseEvent mouseEvent = (MouseEvent) event;
            final Component clickTarget = mouseEvent.getComponent();

            // remove overlays if the click target is outside of the overlay

            for (Iterator<JComponent> it = overlays.iterator(); it.hasNext();) {
                final JComponent overlay = it.next();
                // isDescendingFrom is true when the click hit the overlay itself or something
                // inside it; such overlays stay.
                if (!SwingUtilities.isDescendingFrom(clickTarget, overlay)) {
                    // Removing through the iterator first keeps the list valid, because
                    // removeOverlay also calls remove on this list, which then finds nothing.
                    it.remove();
                    removeOverlay(overlay);
                }
            }

            if (overlays.isEmpty()) {
                uninstallListener();
            }
        }
    }

    /** Translucent white pane painted over the components beneath it. */
    private static class GlassPane extends JComponent {

        private final Color color = new Color(1.0f, 1.0f, 1.0f, 0.65f);

        public GlassPane(boolean gray) {
            WidgetUtils.configureGlassPane(this, gray);
        }

        @Override
        protected void paintComponent(Graphics g) {

            final Color b = g.getColor();
            // Only the clip area is filled, with white at 65% opacity, so each repaint covers just
            // the damaged region.
            final Rectangle r = g.getClipBounds();

            g.setColor(color);
            g.fillRect(r.x, r.y, r.width, r.height);
            g.setColor(b);
        }
    }

    private class WaitLayer extends AbstractWaitService {

        private final JComponent sheet = new GlassPane(true);
        private WaitIndicator waitIndicator;

        public WaitLayer() {}

        @Override
        protected void goToWaitingState() {

            report("I've been asked to go into waiting state");

            if (waitIndicator != null) {
                report("Hey, I'm already waiting!!!");
            }

            // The sheet covers the whole pane; later pane resizes keep it matched through
            // setSheetSize.
            sheet.setSize(KongaLayeredPane.this.getSize());

            waitIndicator = waitIndicatorFactory.get();

            // The sheet is added directly, not as an overlay, so it is not in the overlays map and
            // is never moved by a positioner.
            KongaLayeredPane.this.add(sheet, Integer.valueOf(1000));
            // The indicator becomes an overlay on layer 1001, just above the sheet, and is
            // centered by its positioner.
            addOverlayImpl(waitIndicator.getUi(), 1001, new OverlayCenterPositioner());
            waitIndicator.start();

            KongaLayeredPane.this.revalidate();
            KongaLayeredPane.this.repaint();
        }

        @Override
        protected void stopWaiting() {

            report("I've been asked to leave waiting state");

            // The sheet is removed even when no indicator is set; the indicator is removed and
            // stopped only if present.
            KongaLayeredPane.this.remove(sheet);
            if (waitIndicator != null) {
                removeOverlay(waitIndicator.getUi());
                waitIndicator.stop();
                waitIndicator = null;
            }

            KongaLayeredPane.this.revalidate();
            KongaLayeredPane.this.repaint();
        }

        public void setSheetSize(Dimension size) {
            sheet.setSize(size);
        }
    }

    public void setWaitServiceVerbose(boolean verbose) {
        waitService.setVerbose(verbose);
    }
}
