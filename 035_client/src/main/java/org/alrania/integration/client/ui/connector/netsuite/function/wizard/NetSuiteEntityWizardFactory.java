/*
 * Base for NetSuite entity wizard factories. It keeps the definition and custom-field design
 * lookups given at construction and hands them out unchanged.
 */
package org.alrania.integration.client.ui.connector.netsuite.function.wizard;

import org.alrania.integration.client.ui.connector.netsuite.lookup.NetSuiteCustomFieldsDesignLookup;
import org.alrania.integration.client.ui.connector.netsuite.lookup.NetSuiteDefinitionDesignLookup;
import org.alrania.integration.client.ui.entity.wizard.EntityWizardFactory;

public abstract class NetSuiteEntityWizardFactory extends EntityWizardFactory {

    /**
     * Both lookups are final and set once. NetSuiteFunctionWizardFactory passes them through its
     * getters into the page chain it builds.
     */
    private final NetSuiteDefinitionDesignLookup defLookup;
    private final NetSuiteCustomFieldsDesignLookup cfLookup;

    public NetSuiteEntityWizardFactory(
            NetSuiteDefinitionDesignLookup defLookup,
            NetSuiteCustomFieldsDesignLookup cfLookup) {

        this.defLookup = defLookup;
        this.cfLookup = cfLookup;
    }

    public NetSuiteCustomFieldsDesignLookup getNetSuiteCustomFieldsDesignLookup() {
        return cfLookup;
    }

    public NetSuiteDefinitionDesignLookup getNetSuiteDefinitionDesignLookup() {
        return defLookup;
    }

}
