/*
 * Gives each wizard entity a new DefaultRetryPolicyEditor, so no editor state is shared between
 * calls.
 */
package com.alrania.integration.client.ui.sfdc;

import org.alrania.integration.data.entity.SalesforceWizardEntity;

public final class DefaultRetryPolicyEditorFactory implements RetryPolicyEditorFactory {

    @Override
    public RetryPolicyEditor newEditor(SalesforceWizardEntity entity) {
        return new DefaultRetryPolicyEditor(entity);
    }
}
