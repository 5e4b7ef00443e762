/*
 * Returns the resize strategy for the zone under a point on the window, using MouseResizeHotSpot
 * to find the zone, or null when the point lies in no zone.
 */
package org.alrania.ui.widget.window;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;

import java.awt.Point;
import java.awt.Window;
import java.util.Map;

public final class MouseResizeStrategyFactory {

    private final Window window;
    private final Map<MouseResizeHotSpot, MouseResizeStrategy> cache;
    
    public MouseResizeStrategyFactory(final Window w) {
        Preconditions.checkNotNull(w, "w");
        window = w;
        cache = Maps.newHashMap();
    }

    public MouseResizeStrategy getStrategy(final Point point) {
        MouseResizeStrategy strategy = null;
        final MouseResizeHotSpot hotSpot = MouseResizeHotSpot.getHotSpot(window, point);
        if (hotSpot != null) {
            cache.get(hotSpot);
            // Each call that finds a zone builds a new strategy and stores it in the map,
            // replacing any earlier one for the same zone.
            strategy = hotSpot.createStrategy(window);
            cache.put(hotSpot, strategy);
        }
        return strategy;
    }
}
