/*
 * Reads license options through OptionsParser and maps the trial and edition entries to a
 * ServerEdition. parse must run before any query, because the queries read the map it stores.
 * Values match without regard to case, but keys are looked up exactly as "trial" and "edition".
 */
package org.alrania.integration.common.server.license;

import java.util.Map;

import org.alrania.integration.common.server.ServerEdition;
import org.alrania.integration.common.server.ServerEditionLookup;

/**
 * The options string in the license <em>should</em> follow this pattern:
 * <p/>
 * &lt;key1&gt;=&lt;value1&gt;;&lt;key2&gt;=&lt;value2&gt;;...;&lt;keyN&gt;=&lt;valueN&gt;
 */
public final class StandardOptionsParser implements ServerEditionLookup {
    public static final String TRIAL_KEY = "trial";
    public static final String EDITION_KEY = "edition";
    public static final String TRUE = "true";
    public static final String FALSE = "false";
    public static final String PROFESSIONAL_EDITION = "professional";
    public static final String ENTERPRISE_EDITION = "enterprise";

    private Map<String, String> keyValues;

    public void parse(String options) {
        keyValues = new OptionsParser().parse(options);
    }

    public boolean isTrial() {
        return hasValue(TRIAL_KEY, TRUE);
    }

    private boolean hasValue(String key, String value) {
        // Calling equalsIgnoreCase on the constant tolerates a missing key: get returns null and
        // the result is false.
        return value.equalsIgnoreCase(keyValues.get(key));
    }

    public boolean isProfessional() {
        return hasValue(EDITION_KEY, PROFESSIONAL_EDITION);
    }

    public boolean isEnterprise() {
        return hasValue(EDITION_KEY, ENTERPRISE_EDITION);
    }

    /**
     * A trial license picks the matching trial edition, or plain TRIAL if no edition is
     * recognized. For example, "edition=enterprise-mx;trial=true" is remapped to enterprise and
     * gives ENTERPRISE_TRIAL, while "edition=enterprise" alone becomes professional and gives
     * PROFESSIONAL. Without a trial flag, a missing or unrecognized edition gives UNKNOWN.
     */
    @Override
    public ServerEdition getServerEdition() {

        boolean enterpriseOption = isEnterprise();
        boolean professionalOption = isProfessional();
        boolean trialOption = isTrial();

        if (trialOption) {
            if (enterpriseOption) {
                return ServerEdition.ENTERPRISE_TRIAL;
            } else if (professionalOption) {
                return ServerEdition.PROFESSIONAL_TRIAL;
            } else {
                return ServerEdition.TRIAL;
            }
        } else {
            if (enterpriseOption) {
                return ServerEdition.ENTERPRISE;
            } else if (professionalOption) {
                return ServerEdition.PROFESSIONAL;
            }
        }

        return ServerEdition.UNKNOWN;
    }
}
