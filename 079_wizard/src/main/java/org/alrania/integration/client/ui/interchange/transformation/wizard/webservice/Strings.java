package org.alrania.integration.client.ui.interchange.transformation.wizard.webservice;

import org.alrania.integration.client.ui.interchange.transformation.wizard.resources.TransWizResources;

/**
 * Container class for short references to Transformation Wizard-related
 * Web Service entity UI Strings
 * 
 */
final class Strings
{
    /**
     * Looked up once, when the class is first initialized, and fixed from then on.
     */
    static final String COMBO_LABEL;

    static {
        COMBO_LABEL = Strings.get("WebService.Label.Combo");
    }

    /**
     * Every call goes straight to the shared transformation wizard resources. Nothing is cached in
     * this class.
     */
    public static String get(String key)
    {
        return TransWizResources.getString(key);
    }

    // Don't allow instances
    private Strings()
    {}
}
