/*
 * Export preparer for web service calls that blanks the httppassword property through the
 * inherited blankOutPassword helper and hands it the post-export manager.
 */
package org.alrania.integration.client.project.export;

import org.alrania.application.extension.ExtensionObjectConstructor;
import org.alrania.integration.client.project.jitterpack.ExportItemPreparer;
import org.alrania.integration.client.project.jitterpack.PostExportManager;
import org.alrania.integration.data.entity.WebServiceCall;

public final class WebServiceCallPreparer extends ExportItemPreparer {

    private final WebServiceCall wsCall;

    @ExtensionObjectConstructor
    public WebServiceCallPreparer(WebServiceCall wsCall) {
        this.wsCall = wsCall;
    }

    @Override
    public void prepareItem(PostExportManager manager) {
        // Only this one property is cleared; any other property on the call is left as it is.
        blankOutPassword(wsCall, "httppassword", manager);
    }
}
