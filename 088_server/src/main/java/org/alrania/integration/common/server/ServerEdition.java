/*
 * Lists server editions and resolves the running one. The "alrania-edition" system property wins
 * when it names a constant exactly. Otherwise the JNDI entry java:comp/env/alrania-edition yields
 * DATA_LOADER only for "DL" in any letter case, and anything else gives UNKNOWN.
 */
package org.alrania.integration.common.server;

import javax.naming.Context;
import javax.naming.InitialContext;

import org.apache.commons.lang.StringUtils;

public enum ServerEdition {
    TRIAL,
    PROFESSIONAL,
    PROFESSIONAL_TRIAL,
    ENTERPRISE,
    ENTERPRISE_TRIAL,
    DATA_LOADER,
    UNKNOWN;

    public static ServerEdition lookupFromEnvironment() {

        ServerEdition edition = lookInSystemProperties();
        if (null != edition) {
            return edition;
        }

        try {
            Context ctx = new InitialContext();
            Context envCtx = (Context) ctx.lookup("java:comp/env");

            String value = (String) envCtx.lookup("alrania-edition");

            if ("DL".equalsIgnoreCase(value)) {
                return DATA_LOADER;
            }
        } catch (Exception e) {
            e.printStackTrace(System.err);
        }
        return UNKNOWN;
    }

    private static ServerEdition lookInSystemProperties() {
        String edition = System.getProperty("alrania-edition");

        if (StringUtils.isNotEmpty(edition)) {
            try {
                // valueOf is case-sensitive, so "trial" fails here, is printed to stderr and
                // returns null, sending the lookup on to JNDI.
                return ServerEdition.valueOf(edition);
            } catch (Exception e) {
                e.printStackTrace(System.err);
            }
        }

        return null;
    }
}
