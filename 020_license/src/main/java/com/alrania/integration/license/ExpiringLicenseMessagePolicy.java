/*
 * Decides, per license, whether the about-to-expire notice appears; the two shared constants
 * answer yes or no for every license without reading it.
 */
package com.alrania.integration.license;

public interface ExpiringLicenseMessagePolicy {

	public static final ExpiringLicenseMessagePolicy ALWAYS_SHOW_MESSAGE = new ExpiringLicenseMessagePolicy() {
		@Override
		public boolean shouldMessageBeShown(LicenseInfo info) {
			return true;
		}
	};

	public static final ExpiringLicenseMessagePolicy NEVER_SHOW_MESSAGE = new ExpiringLicenseMessagePolicy() {
		@Override
		public boolean shouldMessageBeShown(LicenseInfo info) {
			return false;
		}
	};

	boolean shouldMessageBeShown(LicenseInfo info);

}
