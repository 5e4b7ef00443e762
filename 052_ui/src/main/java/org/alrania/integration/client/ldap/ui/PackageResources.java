/*
 * Holds this package's localized label strings, grouped in nested holder classes by the component
 * that uses them. Each value is resolved once, when its nested class is initialized. Generic words
 * come from the shared UI bundle, and LDAP-specific keys come through getString. Labels used as
 * field captions get a trailing colon.
 */
package org.alrania.integration.client.ldap.ui;

import org.alrania.integration.client.ldap.ui.resources.LdapUiResources;
import org.alrania.integration.ldap.structure.LdapStructureAttribute;
import org.alrania.ui.resources.UiResourceBundle;

final class PackageResources {

    static final class AttributeViewer {
        static final String NAME = UiResourceBundle.getString("Name") + ":";
        static final String DESC = UiResourceBundle.getString("Description") + ":";
        static final String USE =           getString("Ldap.Attribute.Use") + ":";
        static final String CARDINALITY =   getString("Ldap.Attribute.Cardinality") + ":";
        static final String READ_ONLY =     UiResourceBundle.getString("ReadOnly")      + ":";
        static final String OID =           getString("Ldap.Attribute.Oid") + ":";

        /**
         * Turns the attribute's read-only flag into the shared bundle's localized Yes or No word.
         */
        static String getReadOnlyValue(LdapStructureAttribute attribute) {
            return attribute.isReadOnly() ?
                    UiResourceBundle.getString("Yes") :
                    UiResourceBundle.getString("No");
        }
    }

    static final class GetClassDefinitionsJob {
        static final String NAME = getString("Ldap.GetClassDefinitionsJob.Name");
        static final String ERROR = getString("Ldap.GetClassDefinitionsJob.Error");
    }

    static final class GetStructuresJob {
        static final String NAME = getString("Ldap.GetStructuresJob.Name");
        static final String ERROR = getString("Ldap.GetStructuresJob.Error");
    }

    /**
     * Package-specific keys are looked up in LdapUiResources.STRINGS. Generic words such as Name
     * are read from UiResourceBundle directly instead.
     */
    private static String getString(String key) {
        return LdapUiResources.STRINGS.getString(key);
    }

    /**
     * The private constructor prevents instances; only the static constants and helpers are used.
     */
    private PackageResources() {
    }
}
