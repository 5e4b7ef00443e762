/*
 * Collects three functions per element: display text, tooltip, and an icon looked up by the
 * element's exact runtime class. It exposes them as a list cell renderer. configure gives a
 * KongaListFactory the same text function as both its type-ahead match function and its rendered
 * text, so typed prefixes match what is shown. The with methods change this object and return it
 * for chaining. Renderers read the outer fields at render time, so later with calls also affect
 * renderers made earlier.
 */
package org.alrania.ui.widget.list;

import com.google.common.base.Function;
import com.google.common.base.Functions;
import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;

import java.awt.Component;
import java.util.Map;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Display value, possible icons, tool tips and whatnot for a list widget.
 */
public final class ListItemAppearance {
    
    private Function<Object, String> textFunction = new DefaultTextFunction();
    /**
     * Returns null for every element, which leaves cells without a tooltip.
     */
    private Function<Object, String> tooltipFunction = Functions.constant(null);
    private final IconFunction iconFunction = new IconFunction();
    
    public ListItemAppearance withTextFunction(Function<Object, String> textFunction) {
        this.textFunction = Preconditions.checkNotNull(textFunction);
        return this;
    }
    
    public ListItemAppearance withToolTipFunction(Function<Object, String> tooltipFunction) {
        this.tooltipFunction = Preconditions.checkNotNull(tooltipFunction);
        return this;
    }
    
    public ListItemAppearance withIcon(Class<?> clazz, Icon icon) {
        iconFunction.addMapping(clazz, icon);
        return this;
    }
    
    public String getDisplayValue(Object element) {
        return textFunction.apply(element);
    }
    
    public void configure(KongaListFactory factory) {
        factory.setNextMatchFunction(textFunction);
        factory.setCellRenderer(asCellRenderer());
    }

    public ListCellRenderer asCellRenderer() {
        return new Renderer();
    }
    
    private static class DefaultTextFunction implements Function<Object, String> {
        @Override public String apply(Object input) {
            // Null elements display as an empty string.
            return (input == null) ? "" : input.toString();
        }
    }
    
    private static class IconFunction implements Function<Object, Icon> {
        
        /**
         * Keyed by exact class, so a mapping for Number gives no icon to an Integer; only the
         * element's own class is looked up.
         */
        private final Map<Class, Icon> iconMap = Maps.newHashMap();
        /**
         * The icon for null elements, set by passing a null class to withIcon; it stays null until
         * then.
         */
        private Icon nullIcon;
        
        public void addMapping(Class clazz, Icon icon) {
            if (clazz == null) {
                nullIcon = icon;
            } else {
                iconMap.put(clazz, icon);
            }
        }

        @Override public Icon apply(Object input) {
            if (input == null) {
                return nullIcon;
            } else {
                return iconMap.get(input.getClass());
            }
        }
    }
    
    private class Renderer extends DefaultListCellRenderer {
        @Override public Component getListCellRendererComponent(
                JList list, Object value,
                int index, boolean isSelected, boolean cellHasFocus) {

            super.getListCellRendererComponent(
                    list, value, index, isSelected, cellHasFocus);
        
            String text = textFunction.apply(value);
            // A null text keeps what the superclass call set: the value's toString, or "" for
            // null.
            if (text != null) {
                setText(text);
            }
            setToolTipText(tooltipFunction.apply(value));
        
            // Always overwrites the icon the superclass set, so an unmapped value gets no icon
            // even when the value is itself an Icon.
            setIcon(iconFunction.apply(value));
            
            // The same renderer component is returned for every cell, as DefaultListCellRenderer
            // does.
            return this;
        }
    }
}
