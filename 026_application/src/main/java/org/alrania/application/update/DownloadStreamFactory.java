/*
 * Supplies the input side of a download for a site URL as an InputSupplier, so the stream opens
 * only when the supplier is asked for it.
 */
package org.alrania.application.update;

import com.google.common.io.InputSupplier;

import java.io.InputStream;

public interface DownloadStreamFactory {

	InputSupplier<InputStream> newStreamSupplier(String downloadSiteUrl);
}
