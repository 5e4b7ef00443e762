/*
 * Keeps a default set of resources and a static keyed registry of further sets. Each set holds
 * separate maps for colors, fonts and objects, so one key can name both a color and a font.
 */
package org.alrania.ui;

import com.google.common.collect.Maps;

import java.awt.Color;
import java.awt.Font;
import java.util.Map;

public final class UiResources
{
    private static UiResources defaultInstance = new UiResources();
    private static Map<Object, UiResources> instances = Maps.newHashMap();
    private Map<Object, Color> colors = Maps.newHashMap();
    private Map<Object, Font> fonts = Maps.newHashMap();
    private Map<Object, Object> objects = Maps.newHashMap();

    public static UiResources getDefault()
    {
        return defaultInstance;
    }

    public static UiResources createInstance(Object key)
    {
        UiResources instance = new UiResources();
        // An existing instance under the same key is replaced, not reused.
        instances.put(key, instance);
        return instance;
    }

    public static UiResources getInstance(Object key)
    {
        // Returns null for a key never passed to createInstance.
        return instances.get(key);
    }

    private UiResources() {}

    public Color putColor(Object key, Color color)
    {
        // Returns the color previously stored under key, or null.
        return colors.put(key, color);
    }

    public Color getColor(Object key)
    {
        return colors.get(key);
    }

    public Font putFont(Object key, Font font)
    {
        return fonts.put(key, font);
    }

    public Font getFont(Object key)
    {
        return fonts.get(key);
    }

    public Object putObject(Object key, Object value)
    {
        return objects.put(key, value);
    }

    public Object getObject(Object key)
    {
        return objects.get(key);
    }
}
