/*
 * Builds the date renderer for the history tables; the pattern has no zone, which is set on the
 * renderer.
 */
package com.alrania.integration.client.ui.sfdc.bulkload.history;

import org.alrania.ui.widget.table.renderer.DateRenderer;

public final class Utils {

	public static DateRenderer createDateTableRenderer() {
		return new DateRenderer("yyyy-MM-dd'T'HH:mm:ss");
	}

	private Utils() {}
}
