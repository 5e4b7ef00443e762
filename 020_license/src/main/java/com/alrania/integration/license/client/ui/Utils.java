/*
 * Shared threshold test comparing a license's remaining days with the user's expiration warning
 * threshold preference.
 */
package com.alrania.integration.license.client.ui;

import com.alrania.integration.license.LicenseInfo;
import com.alrania.integration.license.client.ui.prefs.ExpirationWarningTresholdPreference;

final class Utils {

    public static boolean isExpirationDateWithinWarningTreshold(LicenseInfo info) {
        return isExpirationDateWithinWarningTreshold(info.getRemainingDays());
    }
    
    public static boolean isExpirationDateWithinWarningTreshold(int remainingDays) {
        // Strictly less: with a threshold of 14, 13 days is within it but 14 is not.
        return remainingDays < ExpirationWarningTresholdPreference.get();
    }
    
    private Utils() {
    }
}
