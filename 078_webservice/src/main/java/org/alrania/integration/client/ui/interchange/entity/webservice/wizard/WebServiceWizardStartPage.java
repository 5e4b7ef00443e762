/*
 * Backs the first wizard page, where the user names the new web service call and picks a WSDL.
 * Forward navigation runs a WSDL processing job and blocks until it ends. It stores the WSDL file
 * and parsed service info only on success, and the page chain then reads them through the getters.
 * The page starts unable to continue, and its UI enables it once the inputs are valid.
 */
package org.alrania.integration.client.ui.interchange.entity.webservice.wizard;

import com.google.common.base.Preconditions;

import javax.swing.JPanel;

import org.alrania.application.ui.ApplicationUi;
import org.alrania.application.ui.look.WizardStyleSheet;
import org.alrania.application.ui.wizard.WizardPageException;
import org.alrania.application.ui.wizard.WizardPageLayout;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.WebServiceCall;
import org.alrania.integration.data.entity.webservicecall.WebServiceInfo;
import org.alrania.integration.data.entity.webservicecall.WsdlFile;
import org.alrania.ui.util.UiUtils;
import org.alrania.util.name.IllegalNameException;

/* package */ final class WebServiceWizardStartPage extends AbstractWebServiceWizardPage {

    private final WebServiceWizardStartPageUi ui;
    /**
     * Volatile so that a job assigned during forward navigation is visible to dispose, which
     * cancels it.
     */
    private volatile WsdlProcessor wsdlProcessingJob;
    private WsdlFile wsdlFile;
    private WebServiceInfo webServiceCallInfo;

    public WebServiceWizardStartPage(WebServiceWizard wizard, WebServiceCall call, Folder folder) {
        super(wizard, Strings.get("Wizard.StartPage.SubTitle"));
        Preconditions.checkNotNull(call, "ws");
        Preconditions.checkNotNull(folder, "owner");

        setCanContinue(false);
        ui = new WebServiceWizardStartPageUi(this, call, folder);
        ui.installUndoRedo(getUndoRedoInstaller());
    }

    public WsdlFile getWsdlFile() {
        return wsdlFile;
    }

    public WebServiceInfo getWebServiceInfo() {
        return webServiceCallInfo;
    }

    @Override
    public boolean prepareForForwardNavigation() {
        updateWizardTitle();

        wsdlProcessingJob = new WsdlProcessor(getWizard(), ui);
        wsdlProcessingJob.setUseProgressDialog(100);
        wsdlProcessingJob.submit();
        try {
            // Blocks the calling thread until the job finishes. On success the results replace any
            // from an earlier run; on failure the previous values stay.
            wsdlProcessingJob.waitUntilDone();
            boolean succeeded = wsdlProcessingJob.succeeded();
            if (succeeded) {
                wsdlFile = wsdlProcessingJob.getWsdlFile();
                webServiceCallInfo = wsdlProcessingJob.getParsedInfo();
            }
            return succeeded;
        } catch (InterruptedException ex) {
            // Restores the interrupt flag for callers and refuses navigation.
            Thread.currentThread().interrupt();
            return false;
        }
    }

    private void updateWizardTitle() {
        UiUtils.runOnEventThread(new Runnable() {
            @Override
            public void run() {
                getWizard().setTitle(ui.getName());
            }
        });
    }

    @Override
    public void requestFocus() {
        ui.requestFocus();
    }

    @Override
    protected void dispose() {
        if (wsdlProcessingJob != null) {
            ApplicationUi.getJobManager().cancelJob(wsdlProcessingJob);
        }
        ui.dispose();
    }

    @Override
    public void applyToWebServiceCall(WebServiceCall call) throws WizardPageException {
        try {
            call.setName(ui.getName());
        } catch (IllegalNameException ex) {
            // Wraps a rejected name so that the failure is tied to this page.
            throw new WizardPageException(this, ex);
        }
    }

    @Override
    protected String getMainCaption() {
        // No captions: layoutPage builds the layout with null captions and shows only the UI.
        return null;
    }

    @Override
    protected String getSubCaption() {
        return null;
    }

    @Override
    protected JPanel layoutPage() {
        WizardPageLayout layout = WizardStyleSheet.emptyPageLayout(null, null);
        layout.add(ui, true, true);
        return layout.asCenterBorderLayout();
    }
}
