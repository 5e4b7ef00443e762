/*
 * Keeps the icons used by the formula-builder package as static constants, loaded once when the
 * class is initialised. They come from shared application icons and from two GIFs in the tree
 * resources image package. The private constructor prevents instances.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree.formula;

import javax.swing.Icon;

import org.alrania.application.ui.resources.ApplicationResources;
import org.alrania.application.ui.resources.CommonIcons;
import org.alrania.integration.client.ui.script.Icons;
import org.alrania.ui.util.ImageLoader;

final class PackageResources {

	/**
	 * Passed to ImageLoader together with a file name to locate the GIF images.
	 */
	private static final String IMAGE_PACKAGE =
			"org.alrania.integration.client.ui.interchange.entity.transformation.tree.resources.images";

	private PackageResources() {
	}

	static final Icon HELP_ICON = CommonIcons.HELP_16;

	static final Icon SEARCH_ICON = ApplicationResources.ICONS.getIcon("Find.16");

	static final Icon TRANSFER_LEFT = Icons.TRANSFER_LEFT_ICON;

	static final Icon EXPAND_ICON = ImageLoader.getImageIcon(IMAGE_PACKAGE, "expand_t.gif");

	static final Icon COLLAPSE_ICON = ImageLoader.getImageIcon(IMAGE_PACKAGE, "collapse_t.gif");
}
