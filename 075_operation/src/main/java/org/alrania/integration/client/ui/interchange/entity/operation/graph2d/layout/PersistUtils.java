/*
 * Stores a rectangle as one string under the "bounds" key of a Persistor record and reads it back,
 * using RectangleUtils for the text form.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.layout;

import java.awt.Rectangle;

import org.alrania.ui.graphics.RectangleUtils;
import org.alrania.util.persist.Persistor;

final class PersistUtils {

	private static final String BOUNDS = "bounds";

	static void writeBounds(Persistor persistor, Rectangle bounds) {
		persistor.putString(BOUNDS, RectangleUtils.toString(bounds));
	}

	static Rectangle readBounds(Persistor persistor) {
		return RectangleUtils.fromString(persistor.getString(BOUNDS));
	}

	private PersistUtils() {
		// utility
	}
}
