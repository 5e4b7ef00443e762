/*
 * Serves the tree's icon images as a resource bundle: each key, such as "Expand" or "UnMap", maps
 * to an Image loaded from the images subpackage of this package.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree.resources;

import java.awt.Image;
import java.util.ListResourceBundle;

import org.alrania.ui.util.ImageLoader;

public final class Icons extends ListResourceBundle {

  private static Image get(String name) {
    return ImageLoader.getImage(IMAGE_PACKAGE, name);
  }
  
  @Override
  protected Object[][] getContents() {
    return contents;
  }

  private static final String IMAGE_PACKAGE = "org.alrania.integration.client.ui.interchange.entity.transformation.tree.resources.images";

  /**
   * The table is built once when the class initializes, so every image is loaded before the first
   * lookup by key.
   */
  private static final Object[][] contents = {
    { "Collapse", get("collapse_t.gif") },
    { "Expand", get("expand_t.gif") },
    { "MapMode", get("mapmode_t.gif") },
    { "Multiple", get("multiple_t.gif") },
    { "Optional", get("optional.gif") },
    { "PartExpand", get("partial_t.gif") },
    { "ResolveMode", get("resolvemode_t.gif") },
    { "UnMap", get("unmap_t.gif") }
  };
}
