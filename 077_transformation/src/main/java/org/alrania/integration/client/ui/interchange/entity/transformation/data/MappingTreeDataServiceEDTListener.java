/*
 * Decorates a data service listener so that each notification reaches the wrapped listener on the
 * UI event thread through UiUtils.runOnEventThread. Each method wraps the call in a Runnable and
 * captures any files info argument, so callers on any thread can notify it directly.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.data;

import org.alrania.integration.debug.client.file.DataFilesInfo;
import org.alrania.ui.util.UiUtils;

public final class MappingTreeDataServiceEDTListener implements MappingTreeDataServiceListener {

    private final MappingTreeDataServiceListener decoratee;

    public MappingTreeDataServiceEDTListener(MappingTreeDataServiceListener decoratee) {
        this.decoratee = decoratee;
    }

    public void allDataRemoved() {
        UiUtils.runOnEventThread(new Runnable() {

            public void run() {
                decoratee.allDataRemoved();
            }
        });
    }

    public void targetDataRemoved() {
        UiUtils.runOnEventThread(new Runnable() {

            public void run() {
                decoratee.targetDataRemoved();
            }
        });
    }

    /**
     * The same info reference is handed over, so the decoratee sees any change made to it before
     * the runnable runs.
     */
    public void loadSourceDataAvailable(final DataFilesInfo info) {
        UiUtils.runOnEventThread(new Runnable() {

            public void run() {
                decoratee.loadSourceDataAvailable(info);
            }
        });
    }

    public void testTransformationDataAvailable(final DataFilesInfo filesInfo) {
        UiUtils.runOnEventThread(new Runnable() {

            public void run() {
                decoratee.testTransformationDataAvailable(filesInfo);
            }
        });
    }

    public void testOperationDataAvailable(final DataFilesInfo filesInfo) {
        UiUtils.runOnEventThread(new Runnable() {

            public void run() {
                decoratee.testOperationDataAvailable(filesInfo);
            }
        });
    }
}
