/*
 * Exports an LDAP location's port to another integration data object, applying it only when the
 * target is also an LDAP location and reporting whether it did.
 */
package org.alrania.integration.data.location.ldap;

import com.google.common.base.Preconditions;

import org.alrania.integration.data.ExportableProperty;
import org.alrania.integration.data.IntegrationData;
import org.alrania.integration.data.location.LdapLocation;

public class ExportablePortProperty implements ExportableProperty {

	private final LdapLocation origin;

	public ExportablePortProperty(LdapLocation origin) {
		// A null origin fails here with a NullPointerException whose message is "origin", rather
		// than later during export.
		Preconditions.checkNotNull(origin, "origin");
		this.origin = origin;
	}

	@Override
	public boolean exportTo(IntegrationData data) {
		if (data instanceof LdapLocation) {
			((LdapLocation) data).setPort(origin.getPort());
			return true;
		} else {
			return false;
		}
	}

	@Override
	public String getName() {
		// The name comes from this package's bundle; a missing key shows as the key wrapped in
		// exclamation marks.
		return Messages.getString("ExportablePortProperty.Name");
	}

	@Override
	public boolean isExportedByDefault() {
		return true;
	}
}
