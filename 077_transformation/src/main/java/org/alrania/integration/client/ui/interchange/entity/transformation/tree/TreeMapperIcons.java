/*
 * Holds the tree mapper's shared icons as constants, each loaded once through ImageLoader from the
 * image resource package when the class initialises.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.alrania.ui.util.ImageLoader;

public final class TreeMapperIcons {

    public static final Icon LEAF_NODE = get("ftdoedi_t.gif");
    public static final Icon CLOSED_FOLDER_NODE = get("folder_closed_t.gif");
    public static final Icon OPEN_FOLDER_NODE = get("folder_open_t.gif");
    public static final Icon FUNCTION_NODE = get("fx.gif");

    public static final Icon CHECK = get("map_icon_t.gif");

    public static final Icon EXPAND = get("expand_t.gif");
    public static final Icon PARTIAL_EXPAND = get("partial_t.gif");
    public static final Icon COLLAPSE = get("collapse_t.gif");

    public static final Icon ZOOM_IN = get("zoomin_t.gif");
    public static final Icon ZOOM_OUT = get("zoomout_t.gif");

    public static final Icon FORMULA = get("formula_on_t.gif");
    public static final Icon MAP = get("map_on_t.gif");
    public static final Icon MULTIPLE_MAP = get("multiple_t.gif");

    /**
     * Declared after the icon fields yet usable by them: a static final String set from a literal
     * is a compile-time constant, so it is inlined rather than read during initialisation.
     */
    private static final String IMAGE_PACKAGE = "org.alrania.integration.client.ui.interchange.entity.transformation.tree.resources.images";

    private static ImageIcon get(String fileName) {
        return ImageLoader.getImageIcon(IMAGE_PACKAGE, fileName);
    }

    /**
     * Not instantiable, so only the constants are used.
     */
    private TreeMapperIcons() {
    }

}
