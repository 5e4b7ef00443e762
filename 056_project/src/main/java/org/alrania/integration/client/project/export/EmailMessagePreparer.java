/*
 * Export preparer for email messages that blanks the account_password property through the
 * inherited blankOutPassword helper and passes along the post-export manager.
 */
package org.alrania.integration.client.project.export;

import org.alrania.application.extension.ExtensionObjectConstructor;
import org.alrania.integration.client.project.jitterpack.ExportItemPreparer;
import org.alrania.integration.client.project.jitterpack.PostExportManager;
import org.alrania.integration.data.entity.EmailMessage;

public final class EmailMessagePreparer extends ExportItemPreparer {

    private final EmailMessage email;

    @ExtensionObjectConstructor
    public EmailMessagePreparer(EmailMessage email) {
        this.email = email;
    }

    @Override
    public void prepareItem(PostExportManager manager) {
        // Only the property name is fixed here; the blanking itself happens in ExportItemPreparer.
        blankOutPassword(email, "account_password", manager);
    }
}
