/*
 * Replaces the WSDL behind a web service call, and behind every call in the project that shares
 * it, then redeploys them. start hands a Workflow to the application worker, and Workflow.run
 * chains its steps: collect the affected calls, confirm side effects, let the user pick a file,
 * parse it, and check for conflicts. When nothing conflicts, the file is uploaded while a wait
 * lock is held. The upload callback then calls continueAfterFileUpload, which applies the parsed
 * data to each affected call, deploys them, refreshes any open pages and shows a success message.
 * The fields wsdlFile, affected and wsInfo are filled by the workflow steps in that order and read
 * later by the callbacks.
 */
package org.alrania.integration.client.ui.interchange.entity.webservice.edit.wsdl;

import com.google.common.base.Predicate;

import java.awt.EventQueue;
import java.io.File;
import java.util.List;

import org.alrania.application.Application;
import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.worker.ApplicationWorker;
import org.alrania.collections.KongaListUtils;
import org.alrania.integration.client.project.ManagedProject;
import org.alrania.integration.client.project.ProjectUtils;
import org.alrania.integration.client.server.IntegrationServer;
import org.alrania.integration.client.ui.entity.UiCompanion;
import org.alrania.integration.client.ui.interchange.deploy.DeployFacade;
import org.alrania.integration.client.ui.interchange.entity.webservice.page.WebServiceCallPage;
import org.alrania.integration.client.wsdl.WsdlUtils;
import org.alrania.integration.client.wsdl.serverapi.WsdlProvider;
import org.alrania.integration.client.wsdl.upload.WsdlUploader;
import org.alrania.integration.data.entity.WebServiceCall;
import org.alrania.integration.data.entity.webservicecall.SameWsdlPredicate;
import org.alrania.integration.data.entity.webservicecall.WebServiceInfo;
import org.alrania.integration.data.entity.webservicecall.WsdlFile;
import org.alrania.integration.data.persist.EntityPersistor;
import org.alrania.integration.data.structure.WebServiceOperationInfo;
import org.alrania.integration.filetransfer.client.ServerFileUploadResult;
import org.alrania.integration.filetransfer.serverapi.UploadServerFileCallback;
import org.alrania.ui.wait.WaitLock;
import org.alrania.ui.wait.WaitLockHoldingCallback;
import org.alrania.ui.wait.WaitService;

public final class WsdlEditor {

    private final WebServiceCall wsCall;
    private final EntityPersistor persistor;
    private final DeployFacade deployFacade;
    private final ManagedProject project;

    /**
     * Set by userSelectedNewFile and read again after upload; its locator decides both the upload
     * branch and the locator stored on each call.
     */
    private WsdlFile wsdlFile;
    /**
     * All calls that share wsCall's WSDL, set in the first workflow step; updating, deploying,
     * refreshing and the success message all use this same list.
     */
    private List<WebServiceCall> affected;
    /**
     * Parsed content of the new file, set only when parsing succeeds; used for conflict detection
     * and to find each call's operation info.
     */
    private WebServiceInfo wsInfo;
    /**
     * Starts as WaitService.NONE so uploadWsdl always has a wait service to call startWait on,
     * even when setWaitService is never called.
     */
    private WaitService waitService = WaitService.NONE;

    public WsdlEditor(WebServiceCall wsCall, EntityPersistor persistor, DeployFacade deployFacade) {
        this.persistor = persistor;
        this.deployFacade = deployFacade;
        this.wsCall = wsCall;

        // Resolved once; its entity list and file store are used by the workflow steps and by
        // updateAffectedWebServiceCalls.
        project = ProjectUtils.getManagedProject(wsCall);
    }

    public void setWaitService(WaitService waitService) {
        this.waitService = waitService;
    }

    public void start() {
        Workflow workflow = new Workflow();
        // Everything after this, including the blocking parse job and the deploy wait, runs from
        // Workflow.run and the upload callbacks, not from start.
        Application.getWorker().submitForParallel(workflow);
    }

    // -------------------------------------------------------------------------------------------
    //
    // Workflow
    //
    // -------------------------------------------------------------------------------------------

    private final class Workflow implements ApplicationWorker.SafeRunnable {

        @Override
        public void run() {
            // The && chain short-circuits, so each step runs only if the one before it returned
            // true. For example, if the user selects no file, no parsing, conflict check or upload
            // happens.
            if (acceptableSideEffects() && userSelectedNewFile() && newFileParsedOk()) {
                processPossibleConflicts();
            }
        }

        private boolean acceptableSideEffects() {
            affected = getAffectedWebServiceCalls();
            return areSideEffectsGreenLighted();
        }

        private List<WebServiceCall> getAffectedWebServiceCalls() {
            // Filters every WebServiceCall entity in the project with a SameWsdlPredicate built
            // from wsCall.
            return KongaListUtils.filter(project.getProject().getAllEntitiesOfClass(
                WebServiceCall.class), (Predicate) new SameWsdlPredicate(wsCall));
        }

        private boolean areSideEffectsGreenLighted() {
            // With exactly one affected call no confirmation is shown; any other count goes to
            // SideEffectsMessage for the user's decision.
            if (affected.size() == 1) {
                return true;
            } else {
                return SideEffectsMessage.isGreenlighted(wsCall, affected);
            }
        }

        private boolean userSelectedNewFile() {
            // A null result means no file was chosen, which ends the workflow.
            wsdlFile = NewWsdlSelector.selectFile(wsCall, project.getFileStore());
            return (wsdlFile != null);
        }

        private boolean newFileParsedOk() {
            // Blocks until the parsing job finishes; null means parsing failed or the wait was
            // interrupted.
            wsInfo = parseWsdlFile(wsdlFile);
            return (wsInfo != null);
        }

        private WebServiceInfo parseWsdlFile(WsdlFile file) {
            WsdlParsingJob job = new WsdlParsingJob(file);
            // submit starts the job, and getParsedInfo then waits on the job's latch for the
            // outcome.
            job.submit();
            return job.getParsedInfo();
        }

        private void processPossibleConflicts() {
            List<WebServiceCall> conflictedWsCalls = getConflictedWsCalls(wsInfo, affected);
            // Uploading happens only when no affected call conflicts with the new WSDL; otherwise
            // the conflicts are shown and no call is changed.
            if (conflictedWsCalls.isEmpty()) {
                uploadWsdl(wsdlFile);
            } else {
                showConflicts(conflictedWsCalls, wsInfo);
            }
        }

        private List<WebServiceCall> getConflictedWsCalls(
            WebServiceInfo info, List<WebServiceCall> calls) {
            // Keeps the calls that ConflictDetector, built from wsCall and the new info, reports
            // as conflicting.
            return KongaListUtils.filter(calls, new ConflictDetector(wsCall, info));
        }

        private void showConflicts(List<WebServiceCall> calls, WebServiceInfo info) {
            ConflictUi.show(calls, info);
        }

        // -------------------------------------------------------------------------------------------
        //
        // Uploading new WSDL
        //
        // -------------------------------------------------------------------------------------------

        private void uploadWsdl(final WsdlFile file) {
            // Taken before branching; each upload callback is responsible for releasing it.
            final WaitLock lock = waitService.startWait();

            // A remote file is uploaded from its URL locator. A local file is read from its path
            // and sent through WsdlUploader, using the server's WsdlProvider call and the project
            // file store.
            if (file.isRemote()) {
                WsdlUtils.uploadRemoteWsdl(file.getLocator(), new UploadRemoteWsdlCallback(lock));
            } else {
                WsdlProvider serverCall = IntegrationServer.getInstance().getServerCall(
                    WsdlProvider.class);
                WsdlUploader uploader = new WsdlUploader(serverCall, project.getFileStore());
                uploader.upload(new File(file.getLocator()), new UploadLocalWsdlCallback(lock));
            }
        }

    }

    // -------------------------------------------------------------------------------------------
    //
    // Upload local WSDL callback
    //
    // -------------------------------------------------------------------------------------------

    private final class UploadLocalWsdlCallback extends WaitLockHoldingCallback {

        public UploadLocalWsdlCallback(WaitLock lock) {
            super(lock);
            setReleaseResourceFirst(true);
        }

        @Override
        protected void onSuccess(Object result) {
            // Only success moves on to updating and deploying the affected calls.
            continueAfterFileUpload();
        }

    }

    // -------------------------------------------------------------------------------------------
    //
    // Upload remote WSDL callback
    //
    // -------------------------------------------------------------------------------------------

    private final class UploadRemoteWsdlCallback implements UploadServerFileCallback {

        private final WaitLock waitLock;

        public UploadRemoteWsdlCallback(WaitLock waitLock) {
            this.waitLock = waitLock;
        }

        @Override
        public void fileWasUploaded(ServerFileUploadResult result) {
            // Released before continuing, because deploy submits its own job on the wait service
            // and blocks on its result.
            waitLock.release();
            continueAfterFileUpload();
        }

        @Override
        public void cancelled() {
            // Cancelling only releases the lock; the affected calls keep their old WSDL.
            waitLock.release();
        }

        @Override
        public void caught(Throwable error) {
            waitLock.release();
            // Failure is logged and the workflow stops, leaving every call unchanged.
            ErrorLog.attention(this, "Uploading the remote WSDL failed.", error);
        }

    }

    // -------------------------------------------------------------------------------------------
    //
    // Updating affected calls, deploying and confirming
    //
    // -------------------------------------------------------------------------------------------

    private void continueAfterFileUpload() {
        // Updating must come first, since deploy sends the affected calls as they are at that
        // moment.
        updateAffectedWebServiceCalls();
        deploy();
    }

    private void updateAffectedWebServiceCalls() {
        // The applier receives wsCall's current WSDL file, which is still the old one because no
        // call has been changed yet.
        NewWsdlDataApplier applier = new NewWsdlDataApplier(persistor, project.getFileStore(),
            wsCall.getWsdlFile());

        WsdlFile file = new WsdlFile();
        // A remote locator keeps its full URL, while a local one keeps only the file name: a
        // locator of /home/u/service.wsdl becomes service.wsdl.
        if (wsdlFile.isRemote()) {
            file.setLocator(wsdlFile.getLocator());
        } else {
            file.setLocator(new File(wsdlFile.getLocator()).getName());
        }

        for (WebServiceCall call : affected) {
            // Conflict detection already ran over this same list with the same info, so a matching
            // operation is expected for each call.
            WebServiceOperationInfo info = OpInfoFinder.findMatchingOpInfo(call, wsInfo);

            assert info != null : "A conflict remained undetected. There is a bug in the conflict detection code.";
            // The operation info's "Identifier" property is set to the new locator before it is
            // applied to the call.
            info.setProperty("Identifier", file.getLocator());

            applier.apply(call, file, info);
        }
    }

    private void deploy() {
        DeployJob job = new DeployJob(deployFacade, affected);
        job.submit(waitService, 0);

        // Waits for the deploy job; when it fails, no page is refreshed and no message is shown.
        boolean succeeded = job.awaitResult();
        if (succeeded) {
            refreshAffectedWebServiceCalls();
            showSuccessMessage();
        }
    }

    private void refreshAffectedWebServiceCalls() {
        for (WebServiceCall call : affected) {
            // Only pages that are currently open are refreshed; findOpenPage returns null for
            // calls without one.
            WebServiceCallPage page = (WebServiceCallPage) UiCompanion.of(call).findOpenPage();
            if (page != null) {
                page.refreshTreeStructures();
            }
        }
    }

    private void showSuccessMessage() {
        // The message is built and shown on the Swing event thread, because this code runs on the
        // workflow or callback thread.
        EventQueue.invokeLater(new Runnable() {

            @Override
            public void run() {
                new SuccessMessage(affected).show();
            }

        });
    }

}
