/*
 * Holds the address for license requests, read once from application configuration, with a
 * built-in default when it is unset.
 */
package com.alrania.integration.license.client.ui;

import org.alrania.application.config.ApplicationConfiguration;

public final class LicenseRequestEmail {

	public static final String EMAIL = ApplicationConfiguration.getString("License.Request.Email", "license-requests@vendor.example");

	private LicenseRequestEmail() {
	}
}
