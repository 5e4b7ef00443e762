/*
 * Checks that the LDAP info provider, built from the login rule's java(), lists the object classes
 * found for a search string, returns one class's attributes from the schema, and reports an
 * unknown OID as an error. Each request passes the provider a callback from the login rule. The
 * test reads what the rule recorded under the callback method's name before it sends the next
 * request. The directory field and the two anonymous parameter classes give every request the same
 * connection.
 */
package org.alrania.integration.server.implementation.webservice.interchange.ldap.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.alrania.integration.client.mapping.serverapi.ldap.GetLdapStructuresCallback;
import org.alrania.integration.client.mapping.serverapi.ldap.GetObjectClassesCallback;
import org.alrania.integration.client.mapping.serverapi.ldap.LdapClassSearchParameters;
import org.alrania.integration.client.mapping.serverapi.ldap.LdapStructureSearchParameters;
import org.alrania.integration.client.server.BehindTheLogin;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.data.entity.id.SourceId;
import org.alrania.integration.ldap.LdapConnectionParameters;
import org.alrania.integration.ldap.LdapSecurityLevel;
import org.alrania.integration.ldap.structure.AttributeUse;
import org.alrania.integration.ldap.structure.LdapStructureAttribute;
import org.alrania.integration.ldap.structure.NumericOid;
import org.alrania.integration.ldap.structure.ObjectClassDefinition;
import org.alrania.integration.ldap.structure.ObjectClassStructure;
import org.alrania.util.net.Port;
import org.junit.Rule;
import org.junit.Test;

/**
 * The client's LdapInfoProviderWsImpl against the integration server stand-in, which answers from
 * the LDAP schema file of its folder.
 */
public class LdapInfoProviderWsImplTest {

    /**
     * JUnit builds a new test instance, and so a new rule, for each test method. The rule supplies
     * the provider's constructor argument, the callbacks and the recorded answers.
     */
    @Rule
    public BehindTheLogin login = new BehindTheLogin();

    /**
     * One connection, shared by the class search and by every structure search that structures()
     * builds.
     */
    private final LdapConnectionParameters directory =
            new LdapConnectionParameters("localhost", Port.valueOf(389), "", "", LdapSecurityLevel.NON_SECURE);

    @Test
    public void objectClassesAndTheirStructuresComeFromTheSchema() {
        LdapInfoProviderWsImpl provider = new LdapInfoProviderWsImpl(login.java());
        provider.getObjectClasses(new LdapClassSearchParameters() {
            public IntegrationEntityId getSourceOrTargetId() {
                return new SourceId();
            }

            public LdapConnectionParameters getConnectionParameters() {
                return directory;
            }

            public String getSearchString() {
                return "person";
            }

            public boolean skipObsoleteClasses() {
                return true;
            }

            public boolean skipAbstractClasses() {
                return true;
            }
        }, login.callback(GetObjectClassesCallback.class));
        List<String> names = new ArrayList<String>();
        // The cast expects the first value recorded for objectClassesRetrieved to be an
        // ObjectClassDefinition array. Each entry is rendered as its name, a space and its OID, in
        // the order the provider answered.
        for (ObjectClassDefinition definition : (ObjectClassDefinition[]) login.answer("objectClassesRetrieved")[0]) {
            names.add(definition.getName() + " " + definition.getOid());
        }
        // The search string person yields three classes here, so the expected text fixes both
        // which classes come back and their order.
        assertEquals("[person 2.5.6.6, organizationalPerson 2.5.6.7, inetOrgPerson 2.16.840.1.113730.3.2.2]", names.toString());

        // This OID is the one the assertion above shows for organizationalPerson, so the one
        // structure answered must be that class.
        provider.getLdapStructures(structures("2.5.6.7"), login.callback(GetLdapStructuresCallback.class));
        ObjectClassStructure person = ((ObjectClassStructure[]) login.answer("structuresRetrieved")[0])[0];
        assertEquals("organizationalPerson", person.getName());
        List<String> attributes = new ArrayList<String>();
        for (LdapStructureAttribute attribute : person.getAttributes()) {
            // A trailing ! marks an attribute whose use is REQUIRED, so cn! below means cn must be
            // required and title must not be.
            attributes.add(attribute.getName() + (attribute.getUse() == AttributeUse.REQUIRED ? "!" : ""));
        }
        assertTrue(attributes.toString(), attributes.containsAll(java.util.Arrays.asList("cn!", "sn!", "objectClass!", "title", "telephoneNumber")));
        // containsAll checks only five named attributes, so the size check pins the total at
        // eight: three more attributes must come back besides those named.
        assertEquals(8, attributes.size());

        // An OID the schema does not hold is expected to come back as an error whose message names
        // that OID.
        provider.getLdapStructures(structures("1.2.3"), login.callback(GetLdapStructuresCallback.class));
        assertTrue(caught(), caught().contains("No object class 1.2.3"));
    }

    /**
     * Builds structure-search parameters for a single OID on the shared connection. The source or
     * target id is null here, while the class search passes a new SourceId.
     */
    private LdapStructureSearchParameters structures(final String oid) {
        return new LdapStructureSearchParameters() {
            public IntegrationEntityId getSourceOrTargetId() {
                return null;
            }

            public LdapConnectionParameters getConnectionParameters() {
                return directory;
            }

            public NumericOid[] getObjectClasses() {
                return new NumericOid[] {new NumericOid(oid)};
            }

            public boolean skipObsoleteAttributes() {
                return true;
            }
        };
    }

    /**
     * Returns the message of the Throwable recorded under caught; the assertion uses it both as
     * its failure message and as the text it checks.
     */
    private String caught() {
        return ((Throwable) login.answer("caught")[0]).getMessage();
    }
}
