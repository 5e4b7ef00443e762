/*
 * Action that opens the transformation's test data file of the link type. It reuses the shared
 * test-data viewing logic and keeps that logic's default UTF-8 charset.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.action;

import org.alrania.application.DebugMode;
import org.alrania.integration.client.ui.interchange.entity.transformation.page.TransformationPage;
import org.alrania.integration.debug.client.file.DataFileType;

public final class ViewLinkFileAction extends ViewTestDataFileAction {

    public static final String ID = "action.ic.tx.ViewLinkFile";

    public ViewLinkFileAction(TransformationPage page) {
        super(ID, page, DataFileType.LINK);
    }

    @Override
    public boolean isSupported() {
        // The action is supported only while the debug mode flag is set.
        return DebugMode.IS_ENABLED;
    }
}
