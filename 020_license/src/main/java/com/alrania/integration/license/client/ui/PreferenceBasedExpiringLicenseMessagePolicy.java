/*
 * Decides whether the expiring-license notice should appear. Trial licenses follow a single
 * show-trial-info preference. Commercial licenses pass through a chain of preference checks, and
 * whenever the notice is to be shown, the current time is stored for that server so that the next
 * check can enforce the warning frequency.
 */
package com.alrania.integration.license.client.ui;

import com.alrania.integration.license.ExpiringLicenseMessagePolicy;
import com.alrania.integration.license.LicenseInfo;
import com.alrania.integration.license.client.ui.prefs.ExpirationWarningFrequencyPreference;
import com.alrania.integration.license.client.ui.prefs.ExpirationWarningTresholdPreference;
import com.alrania.integration.license.client.ui.prefs.ShowExpirationWarningOnEachLoginPreference;
import com.alrania.integration.license.client.ui.prefs.ShowTrialInfoOnLoginPreference;
import com.alrania.integration.license.client.ui.prefs.WarnWhenLicenseIsAboutToExpirePreference;

import java.util.Date;

import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.client.server.ServerPreferences;
import org.alrania.util.time.DateUtils;

public final class PreferenceBasedExpiringLicenseMessagePolicy implements
        ExpiringLicenseMessagePolicy {

    /**
     * Key in the per-server preferences holding the last warning time in epoch milliseconds; 0
     * means none has been recorded.
     */
    private static final String TIME_OF_LAST_WARNING_PREF = "LastLicenseExpirationWarning";
    
    @Override
    public boolean shouldMessageBeShown(LicenseInfo info) {
        return info.isTrial() ? handleTrialLicense() : handleCommercialLicense(info);
    }
    
    private boolean handleTrialLicense() {
        return ShowTrialInfoOnLoginPreference.get();
    }
    
    private boolean handleCommercialLicense(LicenseInfo info) {
        // The time is recorded only when the notice is shown, so declined checks never reset the
        // frequency countdown.
        boolean value = calculateValueForCommercialLicense(info);
        if (value) {
            updateTimeOfLastWarning(info);
        }
        return value;
    }
    
    private boolean calculateValueForCommercialLicense(LicenseInfo info) {
        if (areWarningsDisabled()) {
            return false;
        }
        // Example: with a threshold of 14, 20 remaining days returns false here, while 14 or fewer
        // go on to the next checks.
        if (isNumberOfRemainingDaysOutsideOfTreshold(info)) {
            return false;
        }
        // Even in this case the caller still stores the warning time.
        if (ShowExpirationWarningOnEachLoginPreference.get()) {
            return true;
        }
        return isItTimeForNewWarning(info);
    }
    
    private boolean isNumberOfRemainingDaysOutsideOfTreshold(LicenseInfo info) {
        return info.getRemainingDays() > ExpirationWarningTresholdPreference.get();
    }
    
    private boolean areWarningsDisabled() {
        return !WarnWhenLicenseIsAboutToExpirePreference.get();
    }

    private boolean isItTimeForNewWarning(LicenseInfo info) {
        long lastWarning = getTimeOfLastWarning(info);
        // No recorded warning, so one is due.
        if (lastWarning <= 0) {
            return true;
        }
        Date today = new Date();
        Date lastWarningDate = new Date(lastWarning);
        // A stored time in the future, such as after the clock was set back, counts as due rather
        // than suppressing warnings.
        if (today.before(lastWarningDate)) {
            return true;
        }
        long daysAgo = DateUtils.getDaysAgo(lastWarningDate);
        // Example: with a frequency of 7, a warning 3 days ago gives false and one 7 days ago
        // gives true.
        return daysAgo >= ExpirationWarningFrequencyPreference.get();
    }
    
    private long getTimeOfLastWarning(LicenseInfo info) {
        return ServerPreferences.forServer(info.getServerInfo()).getLong(TIME_OF_LAST_WARNING_PREF, 0);
    }
    
    private void updateTimeOfLastWarning(LicenseInfo info) {
        setTimeOfLastWarning(info.getServerInfo(), System.currentTimeMillis());
    }
    
    /**
     * Package-private so the stored time can be set directly for a given server.
     */
    void setTimeOfLastWarning(ServerInfo server, long timeOfLastWarning) {
        ServerPreferences.forServer(server).putLong(TIME_OF_LAST_WARNING_PREF, timeOfLastWarning);
    }
}
