/*
 * Snapshots chosen attributes of a Graphics2D so that painting code can change them and put them
 * back afterwards. Each Property constant pairs a getter with the matching setter; the constructor
 * reads the listed properties once, in argument order, and restore writes the saved values back in
 * the opposite order. The snapshot is kept after restoring, so restore can be called more than
 * once.
 */
package org.alrania.ui;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reverts the graphics context to its original state by using the given objects
 * to restore the state. These objects must not be modified as they will not be
 * cloned.
 * 
 */
public final class GraphicsState {
    public static final Property COLOR = new Property() {
        @Override
        public Object get(Graphics2D g2) {
            return g2.getColor();
        }

        @Override
        public void set(Graphics2D g2, Object value) {
            g2.setColor((Color) value);
        }
    };

    public static final Property RENDERING_HINTS = new Property() {
        @Override
        public Object get(Graphics2D g2) {
            return g2.getRenderingHints();
        }

        @Override
        public void set(Graphics2D g2, Object value) {
            // setRenderingHints replaces the whole hint set with the saved one rather than merging
            // into the current hints.
            g2.setRenderingHints((RenderingHints) value);
        }
    };

    public static final Property STROKE = new Property() {
        @Override
        public Object get(Graphics2D g2) {
            return g2.getStroke();
        }

        @Override
        public void set(Graphics2D g2, Object value) {
            g2.setStroke((Stroke) value);
        }
    };

    public static final Property COMPOSITE = new Property() {
        @Override
        public Object get(Graphics2D g2) {
            return g2.getComposite();
        }

        @Override
        public void set(Graphics2D g2, Object value) {
            g2.setComposite((Composite) value);
        }
    };

    public static final Property FONT = new Property() {
        @Override
        public Object get(Graphics2D g2) {
            return g2.getFont();
        }

        @Override
        public void set(Graphics2D g2, Object value) {
            g2.setFont((Font) value);
        }
    };

    /**
     * Insertion-ordered so restore can walk the properties backwards; passing the same Property
     * twice keeps its first position.
     */
    private final LinkedHashMap<Property, Object> values = Maps.newLinkedHashMap();
    private final Graphics2D g2;

    public GraphicsState(Graphics graphics, Property... attributes) {
        // Fails with ClassCastException when the Graphics is not a Graphics2D.
        this((Graphics2D) graphics, attributes);
    }

    public GraphicsState(Graphics2D g2, Property... attributes) {
        this.g2 = g2;
        for (Property attribute : attributes) {
            values.put(attribute, attribute.get(g2));
        }
    }

    public void restore() {
        // Iterate over the values in reverse insertion order
        final List<Map.Entry<Property, Object>> entryList = Lists.newArrayList(values
                .entrySet());
        // For example, new GraphicsState(g, COLOR, STROKE).restore() sets the stroke first and the
        // color second.
        Collections.reverse(entryList);
        for (Map.Entry<Property, Object> entry : entryList) {
            final Property property = entry.getKey();
            final Object value = entry.getValue();
            property.set(g2, value);
        }
    }

    /**
     * get must return an object that set accepts back for the same attribute.
     */
    public interface Property {
        Object get(Graphics2D g2);

        void set(Graphics2D g2, Object value);
    }
}
