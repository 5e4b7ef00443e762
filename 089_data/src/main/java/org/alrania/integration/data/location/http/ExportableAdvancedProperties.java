/*
 * Copies the advanced settings of one HTTP location onto another integration data object when that
 * object is also an HTTP location. The settings are the HTTP properties, request headers and SSL
 * version. The source is fixed at construction and must not be null.
 */
package org.alrania.integration.data.location.http;

import com.google.common.base.Preconditions;

import org.alrania.integration.data.ExportableProperty;
import org.alrania.integration.data.IntegrationData;
import org.alrania.integration.data.location.HttpLocation;
import org.alrania.integration.data.location.LocationMessages;

public final class ExportableAdvancedProperties implements ExportableProperty {

	private final HttpLocation from;

	public ExportableAdvancedProperties(HttpLocation location) {
		this.from = Preconditions.checkNotNull(location);
	}

	@Override
	public boolean exportTo(IntegrationData data) {
		// Any other kind of data is left untouched and reports false, so callers can tell the
		// export did not apply.
		if (!(data instanceof HttpLocation))
			return false;

		HttpLocation to = (HttpLocation) data;
		to.setHttpProperties(from.getHttpProperties());
		to.setRequestHeaders(from.getRequestHeaders());
		to.setSslVersion(from.getSslVersion());
		return true;
	}

	@Override
	public String getName() {
		return LocationMessages.getString("HttpLocation.Property.Advanced");
	}

	@Override
	public boolean isExportedByDefault() {
		return true;
	}
}
