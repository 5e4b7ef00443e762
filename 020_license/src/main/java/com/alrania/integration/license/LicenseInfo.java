/*
 * Turns the key-value map a server sends at login into a license description: type, remaining
 * seconds, validated expiration text and parsed options, all read once in the constructor into
 * final fields. A missing or malformed type, seconds count or date stops construction with an
 * IntegrationServerException carrying a readable message, while bad options are only logged. The
 * query methods derive expiry state from the stored seconds: perpetual licenses store
 * Long.MAX_VALUE, and a negative count marks an expired license.
 */
package com.alrania.integration.license;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.UUID;

import org.apache.commons.lang.StringUtils;
import org.alrania.application.config.ApplicationConfiguration;
import org.alrania.application.errorlog.ErrorLog;
import org.alrania.integration.client.server.IntegrationServerException;
import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.common.server.ServerGuid;
import org.alrania.integration.common.server.license.OptionsParser;
import org.alrania.util.time.DateUtils;
import org.alrania.util.version.IllegalVersionException;

/** Represents information about the Alrania server license. */
public final class LicenseInfo {

    /**
     * Its 19-character length is also the exact length preParseDateString demands, so changing the
     * pattern changes the accepted width too.
     */
    public static final String EXPIRATION_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private final ServerInfo serverInfo;
    private final LicenseType type;
    /**
     * Zero still counts as valid; only negative values mean expired.
     */
    private final long remainingSeconds;
    private final String expirationDate;
    private final Map<String, String> options;

    /** The expiration date may only be missing if the license is perpetual or an expired trial license. */
    public LicenseInfo(ServerInfo serverInfo, Map<String, String> keyValues) throws IntegrationServerException {
        Preconditions.checkNotNull(serverInfo, "serverInfo");

        this.serverInfo = serverInfo;

        // Order matters: getRemainingSeconds reads type, and getExpirationDate reads type and,
        // through hasExpired, remainingSeconds.
        type = extractLicenseType(keyValues);
        remainingSeconds = getRemainingSeconds(keyValues);
        expirationDate = getExpirationDate(keyValues);
        options = parseOptions(keyValues);
    }

    private LicenseType extractLicenseType(Map<String, String> keyValues) throws IntegrationServerException {
        String typeName = keyValues.get(LicenseInfoKeys.TYPE);
        try {
            // A missing key gives null and a NullPointerException, an unknown name an
            // IllegalArgumentException; both reach the catch. Upper-casing lets 'trial' match
            // TRIAL.
            return LicenseType.valueOf(typeName.toUpperCase());
        } catch (Exception e) {
            String message = "The server did not return information about its license type. This probably means that you are attempting to log in to a server than runs an older version of Alrania. "
                    + getMinimumServerVersionMessage()
                    + "\n\nIf the server is in fact running a compatible version, this error is most likely caused by a bug. If so, please contact Alrania support.";
            throw new IntegrationServerException(message);
        }
    }

    private String getMinimumServerVersionMessage() {
        try {
            // If the version cannot be read, only this sentence is dropped from the error text.
            return "The server needs to run version " + ApplicationConfiguration.getVersion("RequiredServerVersion") + " or later to be used with this version of the client. ";
        } catch (IllegalVersionException e) {
            return "";
        }
    }

    private long getRemainingSeconds(Map<String, String> keyValues) throws IntegrationServerException {
        if (isPerpetual()) return Long.MAX_VALUE;

        try {
            // Long.parseLong(null) throws NumberFormatException, so a missing key and a
            // non-numeric value take the same error path.
            return Long.parseLong(keyValues.get(LicenseInfoKeys.REMAINING_SECONDS));
        } catch (Exception e) {
            throwMissingOrInvalidValue(LicenseInfoKeys.REMAINING_SECONDS);
        }
        // unreachable
        return -1;
    }

    private String getExpirationDate(Map<String, String> keyValues) throws IntegrationServerException {
        if (type == LicenseType.PERPETUAL) return null;

        // we let an empty expiration date pass for in the case of an expired trial license

        String dateText = keyValues.get(LicenseInfoKeys.EXPIRATION_DATE);
        // An empty date passes only for an expired trial; a non-expired trial fails here, and any
        // other type with a null or empty date fails the length check below.
        if (StringUtils.isEmpty(dateText) && isTrial()) {
            if (hasExpired()) {
                return null;
            } else {
                throwMissingOrInvalidValue(LicenseInfoKeys.EXPIRATION_DATE);
            }
        }

        try {
            preParseDateString(dateText);
            SimpleDateFormat format = new SimpleDateFormat(EXPIRATION_DATE_FORMAT);
            // Non-lenient parsing rejects out-of-range fields such as month 13 instead of rolling
            // them over; the parsed Date is dropped and the text kept.
            format.setLenient(false);
            format.parse(dateText);
            return dateText;
        } catch (Exception e) {
            throwMissingOrInvalidValue(LicenseInfoKeys.EXPIRATION_DATE);
        }

        // unreachable
        return null;
    }

    /**
     * Example: a valid value is 19 characters, splits on the space into two parts, the date on '-'
     * into widths 4, 2, 2 and the time on ':' into 2, 2, 2; number ranges are left to the later
     * parse.
     */
    private static void preParseDateString(String dateText) throws Exception {
        // Checks the exact field widths, which the date parser does not enforce.

        if (dateText.length() != EXPIRATION_DATE_FORMAT.length()) throw new Exception("Invalid date format.");

        String[] parts = dateText.split(" "); // we expect '<date> <time>'

        if (parts.length != 2) throw new Exception("Invalid date format.");

        if (!validateDatePart(parts[0])) throw new Exception("Invalid date format.");
        if (!validateTimePart(parts[1])) throw new Exception("Invalid date format.");
    }

    private static boolean validateDatePart(String datePart) {
        String[] parts = datePart.split("-");
        if (parts.length == 3 && parts[0].length() == 4 && parts[1].length() == 2 && parts[2].length() == 2) return true;
        else return false;
    }

    private static boolean validateTimePart(String timePart) {
        String[] parts = timePart.split(":");
        if (parts.length == 3 && parts[0].length() == 2 && parts[1].length() == 2 && parts[2].length() == 2) return true;
        else return false;
    }

    private static void throwMissingOrInvalidValue(String key) throws IntegrationServerException {
        throw new IntegrationServerException("Missing or invalid value for the key " + key + " returned from the server. Please contact Alrania support.");
    }

    /**
     * Any parser exception is logged with the raw text and yields an empty map, so unreadable
     * options never stop a license from loading.
     */
    private Map<String, String> parseOptions(Map<String, String> keyValues) throws IntegrationServerException {
        String optionsText = keyValues.get(LicenseInfoKeys.OPTIONS);

        try {
            OptionsParser parser = new OptionsParser();
            return parser.parse(optionsText);
        } catch (Exception e) {
            // invalid options do not stop the login
            ErrorLog.log(getClass(), "Invalid license options string returned from the server: " + optionsText, e);
        }

        // default
        return Maps.newHashMap();
    }

    public LicenseType getType() {
        return type;
    }

    public ServerInfo getServerInfo() {
        return serverInfo;
    }

    /** Returns a sorted map of options. */
    public SortedMap<String, String> getOptions() {
        // A fresh case-insensitive copy per call, so callers may change it freely; keys differing
        // only in case collapse into one entry.
        TreeMap<String, String> sortedMap = Maps.newTreeMap(String.CASE_INSENSITIVE_ORDER);
        sortedMap.putAll(options);
        return sortedMap;
    }

    public boolean isTrial() {
        return type == LicenseType.TRIAL;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    /** Returns the number of days from now until the expiration time. Returns Integer.MAX_VALUE for a perpetual license and -1 if the license has expired. */
    public int getRemainingDays() {
        if (hasExpired()) return -1;
        else if (isPerpetual()) return Integer.MAX_VALUE;
        assert remainingSeconds >= 0;

        Date now = new Date();
        // Seconds become milliseconds added to now, e.g. 90000 seconds puts expiration 90,000,000
        // ms ahead, and DateUtils.getDaysBetween turns that span into days.
        Date expirationTime = new Date(now.getTime() + remainingSeconds * 1000);

        return DateUtils.getDaysBetween(now, expirationTime);
    }

    /** Whether the license has already expired. If the license is perpetual then the result of this method is always <code>false</code>. */
    public boolean hasExpired() {
        return remainingSeconds < 0;
    }

    /** Whether this is a perpetual license, namely one that never expires. */
    public boolean isPerpetual() {
        return type == LicenseType.PERPETUAL;
    }



    /**
     * Random GUID made once per class load and shared by every instance from the package-private
     * constructor, which pairs it with a ServerInfo named localhost.
     */
    private static final ServerGuid localhostGuid = new ServerGuid(UUID.randomUUID().toString());
    LicenseInfo(Map<String, String> keyValues) throws IntegrationServerException {
        this(new ServerInfo(localhostGuid, "localhost"), keyValues);
    }

}
