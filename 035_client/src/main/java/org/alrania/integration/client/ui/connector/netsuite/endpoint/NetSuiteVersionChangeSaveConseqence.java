/*
 * Decides whether saving a NetSuite endpoint may proceed and what follows it. isAllowed runs
 * first. When the WSDL version changes and functions depend on the endpoint, it asks the user to
 * save and refresh, save only, or cancel. apply then submits one refresh job per dependent
 * function, but only when the user chose save and refresh. The decision and the function list are
 * held in fields between the two calls, so apply relies on isAllowed having run.
 */
package org.alrania.integration.client.ui.connector.netsuite.endpoint;

import com.google.common.base.Supplier;
import com.google.common.collect.ImmutableList;

import org.alrania.application.Application;
import org.alrania.application.ui.Alert;
import org.alrania.application.ui.ChoiceMessage;
import org.alrania.integration.client.ui.connector.netsuite.function.RefreshNetSuiteFunctionJobFactory;
import org.alrania.integration.client.ui.entity.IntegrationEntityList;
import org.alrania.integration.client.ui.interchange.component.page.entity.SaveConsequence;
import org.alrania.integration.data.connector.NetSuiteFunction;
import org.alrania.ui.UiProvider;
import org.alrania.ui.UiThreadSupplier;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.widget.label.HtmlLabel;

public class NetSuiteVersionChangeSaveConseqence implements
        SaveConsequence {

    private final NetSuiteEndpointPageWrapper endpointPage;
    private final RefreshNetSuiteFunctionJobFactory refreshJobFactory;
    /**
     * Stays null unless isAllowed reached the dependency lookup; apply only reads it after a
     * decision that required that lookup.
     */
    private ImmutableList<NetSuiteFunction> functions;
    private Choice usersDecision;

    public NetSuiteVersionChangeSaveConseqence(
            NetSuiteEndpointPageWrapper endpointPage,
            RefreshNetSuiteFunctionJobFactory refreshJobFactory) {
        this.endpointPage = endpointPage;
        this.refreshJobFactory = refreshJobFactory;
        this.functions = null;
    }
    
    @Override
    public boolean isAllowed() {
        // Reset on each call so a decision from an earlier save is not reused when this save needs
        // no prompt.
        usersDecision = Choice.JUST_SAVE;
        // only ask the user when the WSDL version changes and functions depend on this endpoint
        if (!endpointPage.isWsdlVersionChange()) {
            return true;
        }
        functions = endpointPage.collectFunctions();
        if (functions.isEmpty()) {
            return true;
        }
        usersDecision = getUsersDecision();
        return (usersDecision != Choice.CANCEL);
    }

    @Override
    public void apply() {
        if (usersDecision != Choice.SAVE_AND_REFRESH) {
            return;
        }
        refreshFunctions();
    }
    
    private Choice getUsersDecision() {
        // The prompt runs through UiThreadSupplier.call, and its result becomes the stored
        // decision.
        return UiThreadSupplier.call(new UserPrompt(endpointPage,functions));
    }

    private static class UserPrompt implements Supplier<Choice> {

        private final NetSuiteEndpointPageWrapper page;
        private final ImmutableList<NetSuiteFunction> functions;

        public UserPrompt(NetSuiteEndpointPageWrapper page,
                ImmutableList<NetSuiteFunction> functions) {
            this.page = page;
            this.functions = functions;
        }

        @Override
        public Choice get() {
            UiProvider message = createLayout();
            ChoiceMessage choice = new ChoiceMessage(
                    message, 
                    "Refresh NetSuite Functions?", 
                    Choice.values());
            choice.setType(Alert.Type.WARNING);
            // SAVE_AND_REFRESH is preselected, and a dismissed dialog yields CANCEL, which makes
            // isAllowed block the save.
            choice.setDefaultChoice(Choice.SAVE_AND_REFRESH);
            choice.setChoiceIfCancelled(Choice.CANCEL);
            // The offered choices are Choice.values() with CANCEL as the fallback, so the result
            // is cast back to Choice.
            return (Choice) choice.show(page.getWindow().getFrame());
        }

        private UiProvider createLayout() {
            IntegrationEntityList list = new IntegrationEntityList(functions);
            
            BorderLayoutBuilder result = 
                    new BorderLayoutBuilder(0,3);
            result.north(
                    new HtmlLabel(
                            "You are about to change the structure of netsuite " 
                            + "functions and their dependent transformations. The " 
                            + "following functions must be refreshed in order" 
                            + " for the new structure to be applied.", 
                            400)).center(list);
            
            return result;
        }
    }

    private void refreshFunctions() {
        for (NetSuiteFunction function : functions) {
            Runnable job = refreshJobFactory.createRefreshJob(function);
            // Jobs are handed to the worker for parallel execution and not awaited, so apply
            // returns before the functions are refreshed.
            Application.getWorker().submitForParallel(job);
        }
    }

    /**
     * Each constant carries the label returned by its toString.
     */
    private enum Choice {
        SAVE_AND_REFRESH("Save and Refresh"),
        JUST_SAVE("Save and Refresh Manually"),
        CANCEL("Cancel");
        
        private final String display;
        
        private Choice(String display) {
            this.display = display;
        }
        
        @Override
        public String toString() {
            return display;
        }
    }
   
}
