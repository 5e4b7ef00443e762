/*
 * Exports an LDAP location's security level to another integration data object, applying it only
 * when the target is also an LDAP location and reporting whether it did.
 */
package org.alrania.integration.data.location.ldap;

import com.google.common.base.Preconditions;

import org.alrania.integration.data.ExportableProperty;
import org.alrania.integration.data.IntegrationData;
import org.alrania.integration.data.location.LdapLocation;

public class ExportableSecurityLevelProperty implements ExportableProperty {

	private final LdapLocation origin;

	public ExportableSecurityLevelProperty(LdapLocation origin) {
		Preconditions.checkNotNull(origin, "origin");
		this.origin = origin;
	}

	@Override
	public boolean exportTo(IntegrationData data) {
		if (data instanceof LdapLocation) {
			((LdapLocation) data).setSecurityLevel(origin.getSecurityLevel());
			return true;
		} else {
			return false;
		}
	}

	@Override
	public String getName() {
		return Messages.getString("ExportableSecurityLevelProperty.Name");
	}

	@Override
	public boolean isExportedByDefault() {
		return true;
	}
}
