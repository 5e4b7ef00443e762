/*
 * Stores passwords on an IntegrationData item as an encrypted string property and reads them back
 * as Optional<Password> values. A missing or empty stored string means no password. Writes compare
 * the decrypted old value with the new one and fire a change event with both Optionals only when
 * they differ.
 */
package org.alrania.integration.data;

import com.google.common.base.Optional;
import com.google.common.base.Strings;

import org.alrania.integration.data.location.LoginProtectedResource;

public final class PasswordUtils
{
	public static Optional<Password> getPassword(IntegrationData object, String key)
	{
		String encryptedPassword;

		synchronized (object.getDataLock())
		{
			encryptedPassword = object.getProperty(key);
		}
		
		// Both null and "" count as no password; only a non-empty string is passed to
		// Password.decrypt, outside the lock.
		if (Strings.isNullOrEmpty(encryptedPassword))
			return Optional.absent();
		
		return Optional.of(Password.decrypt(encryptedPassword));
	}

	public static void setPassword(IntegrationData object, String key, Optional<Password> password)
	{
		Optional<Password> oldPassword;
		synchronized (object.getDataLock())
		{
			String currentStoredPassword = object.getProperty(key);
			
			if (Strings.isNullOrEmpty(currentStoredPassword))
				oldPassword = Optional.absent();
			else
				oldPassword = Optional.of(Password.decrypt(currentStoredPassword));
			
			// Optional.equals delegates to Password.equals. An equal value returns here, still
			// inside the lock, so nothing is written and no event fires.
			if (oldPassword.equals(password))
				return;
			
			String encryptedPassword = password.isPresent() ? password.get().encrypted() : null;
			// An absent password stores null through setProperty(key, Object), which fires nothing
			// itself; the single event is fired after the lock is released.
			object.setProperty(key, encryptedPassword);
		}

		object.firePropertyChange(key, oldPassword, password);
	}

	public static String getClearTextPassword(LoginProtectedResource lpr)
	{
		return getClearTextPassword(lpr.getPassword());
	}

	public static String getClearTextPassword(Optional<Password> password)
	{
		// Returns null for an absent password, so callers must handle null and not an empty
		// string.
		return password.isPresent() ? password.get().clearText() : null;
	}
	
	private PasswordUtils()
	{
		// prevents instantiation
	}
}
