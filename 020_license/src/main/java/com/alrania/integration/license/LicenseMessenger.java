/*
 * Receives the three license notices LicenseInfoHandler raises during login.
 */
package com.alrania.integration.license;

public interface LicenseMessenger {
	void showCommercialLicenseAlmostExpiredMessage(LicenseInfo info);
	void showLicenseExpiredMessage(LicenseInfo info);
	void showTrialLicenseMessage(LicenseInfo info);
}
