package org.alrania.ui.util;

import java.awt.GraphicsConfiguration;
import java.awt.Window;
import java.lang.reflect.Method;

/**
 * Static utility methods for platform-specific AWT extensions. The methods in
 * this class helps Java applications to take advantage of third-party UI
 * extensions such as per-pixel translucency, translucent window shapes, and
 * others.
 * <p>
 * <p>
 * <strong>Note:</strong> The methods in this class work only if the native
 * system supports them. You should check whether a method is supported before
 * using it.
 * 
 * @see #isTranslucencyCapable
 */
public final class AWTUtilities {

    /**
     * Resolved once when the class loads. It is null when the extension class is absent, and every
     * method below then does nothing or returns false.
     */
    private static final Class<?> impl = loadImpl();

    private static Class<?> loadImpl() {
        try {
            // Looked up by name through reflection, so this class still loads and links on
            // runtimes that lack the extension.
            return Class.forName("com.sun.awt.AWTUtilities");
        }
        catch (Exception e) {
            // no such entity
            return null;
        }
    }

    /**
     * This class is not supposed to be instantiated.
     */
    private AWTUtilities() {
    }

    /**
     * Marks the specified window as non-opaque. Calling this method with
     * <code>false</code> set as the value of the <code>opaque</code> parameter
     * on a Java Window marks the window's shape as being able to be painted
     * non-opaquely according to the alpha channel of the Window's
     * <code>GraphicsConfiguration</code>'s <code>ColorModel</code>. The
     * default for all windows on all GraphicsDevices is opaque, so
     * <code>setWindowOpaque</code> (<code>window</code>, false) must be
     * explicitly called for the window to be non-opaque.
     * <p>
     * For some operating systems, using non-opaque windows may have performance
     * consequences. Non-opaque windows on these systems may be redirected as if
     * they had a bit depth that is <b>less</b> than the rest of the screen,
     * effects such as blinking cursors and caret for text components will not
     * be visible, and the situation could get worse with widgets that provide
     * <code>Icon</code> implementations, when the <code>Icon</code> paints into
     * a lightweight component (such as <code>JCheckBox</code> or
     * <code>JTabbedPane</code>), destination of the blit being the top-level
     * window. It is left to the developer to determine whether this technique
     * improves overall performance.
     * <p>
     * Does nothing if the platform extension is not available. Any failure of
     * the underlying call is printed and otherwise ignored.
     * 
     * @param window
     *            The window to set the opaque property on.
     * @param opaque
     *            The boolean value to make the shape of the window for,
     *            non-opaque if <code>false</code>, or opaque if <code>true</code>.
     */
    public static void setWindowOpaque(Window window, boolean opaque) {
        if (impl == null) {
            return;
        }
        try {
            // The extension methods are static, so they are invoked with a null receiver. Lookup
            // and invocation failures arrive as checked exceptions and end in the catch block.
            Method method = impl.getMethod(
                    "setWindowOpaque", new Class[] { Window.class, boolean.class });
            if (method != null) {
                // The boolean is autoboxed into the argument array.
                method.invoke(null, new Object[] { window, opaque });
            }
        }
        catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }

    /**
     * Determines whether the {@link java.awt.GraphicsDevice} that the
     * <code>gc</code> is associated with supports translucency.
     * 
     * @param gc
     *            the GraphicsConfiguration representing the device the query is
     *            for
     * @return whether the device supports the feature; <code>false</code> if
     *         the platform extension is not available or the query fails
     */
    public static boolean isTranslucencyCapable(GraphicsConfiguration gc) {
        if (impl == null) {
            return false;
        }
        try {
            Method method = impl.getMethod(
                    "isTranslucencyCapable", new Class[] { GraphicsConfiguration.class });
            if (method == null) {
                return false;
            }
            Object result = method.invoke(null, new Object[] { gc });
            // A non-Boolean result, like any failure, falls through to false.
            if (result instanceof Boolean) {
                return ((Boolean) result).booleanValue();
            }
        }
        catch (Exception ignore) {
            ignore.printStackTrace();
        }
        return false;
    }
}
