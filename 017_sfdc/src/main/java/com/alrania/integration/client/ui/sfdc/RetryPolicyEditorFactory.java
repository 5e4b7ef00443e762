package com.alrania.integration.client.ui.sfdc;

import org.alrania.integration.data.entity.SalesforceWizardEntity;

/**
 * Provide an editor of retry settings.
 */
public interface RetryPolicyEditorFactory {

    /**
     * Create a new retry policy editor for the Salesforce entity parameter.
     * @param entity the Salesforce wizard entity.
     * @return a new retry policy editor.
     */
    RetryPolicyEditor newEditor(SalesforceWizardEntity entity);
}
