/*
 * Parses semicolon-separated key=value license options and checks the trial and edition flags and
 * the ServerEdition they combine into. Edition enterprise-mx counts as enterprise, plain
 * enterprise as professional, and trial turns either into its trial variant. With no recognised
 * key the edition is unknown.
 */
package org.alrania.integration.common.server.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.alrania.integration.common.server.ServerEdition;
import org.junit.Test;

public class StandardOptionsParserTest {

    /**
     * A fresh parser for each call, so no flags carry over between cases.
     */
    private static StandardOptionsParser parse(String options) {
        StandardOptionsParser parser = new StandardOptionsParser();
        parser.parse(options);
        return parser;
    }

    @Test
    public void readsEditionAndTrialFlagsFromOptions() {
        // The value TRUE in capitals is accepted, so values are compared without case, unlike
        // keys.
        StandardOptionsParser parser = parse("edition=enterprise-mx;trial=TRUE");
        assertTrue(parser.isTrial());
        assertTrue(parser.isEnterprise());
        assertFalse(parser.isProfessional());
        assertEquals(ServerEdition.ENTERPRISE_TRIAL, parser.getServerEdition());
    }

    @Test
    public void plainEnterpriseLicenseReportsProfessional() {
        StandardOptionsParser parser = parse("edition=enterprise;trial=false");
        assertFalse(parser.isTrial());
        assertEquals(ServerEdition.PROFESSIONAL, parser.getServerEdition());
    }

    @Test
    public void editionBranches() {
        // trial alone, with no edition, gives plain TRIAL.
        assertEquals(ServerEdition.TRIAL, parse("trial=true").getServerEdition());
        assertEquals(ServerEdition.PROFESSIONAL_TRIAL, parse("edition=enterprise;trial=true").getServerEdition());
        assertEquals(ServerEdition.ENTERPRISE, parse("edition=enterprise-mx").getServerEdition());
        assertEquals(ServerEdition.UNKNOWN, parse("").getServerEdition());
        // Keys are case-sensitive in the queries.
        assertEquals(ServerEdition.UNKNOWN, parse("Trial=true").getServerEdition());
    }

    @Test(expected = RuntimeException.class)
    public void rejectsPairWithoutValue() {
        // An empty value or a blank key fails the whole parse with a RuntimeException, even when
        // the other pairs are valid.
        parse("edition=;trial=true");
    }

    @Test(expected = RuntimeException.class)
    public void rejectsBlankKey() {
        parse(" =true");
    }
}
