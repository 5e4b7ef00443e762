/*
 * Defines the LDAP cache contract: cached server names, base names and login names that callers
 * can read or remove one by one.
 */
package org.alrania.integration.client.datalocation.cache;

import org.alrania.integration.data.location.LdapLocation;

public interface LdapLocationCache extends DataLocationCache<LdapLocation>,
		LoginNameCache {

	/**
	 * Class name, used by the file cache as its ID and folder name.
	 */
	public static final String ID = LdapLocationCache.class.getName();

	public String[] getServerNames();

	public boolean removeServerName(String name);

	@Override
	public String[] getLoginNames();

	public String[] getBaseNames();

	public boolean removeBaseName(String baseName);

}
