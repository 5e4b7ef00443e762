/*
 * Guards the saving of a Salesforce query whose field structure may have changed; isAllowed
 * decides whether the save may go ahead and apply acts on that decision. isAllowed blocks invalid
 * queries, compares the structure of the edited query with that of the last accepted query, and
 * asks the user only when the two differ. It also stores both structures and whether the response
 * should be rebuilt. apply reads that stored state, so isAllowed must run first. When an update
 * was chosen, apply picks the MappingDiff for the old and new flat or nested shapes and runs a
 * FieldListChange with the wait service.
 */
package com.alrania.integration.client.ui.sfdc.query.page;

import com.google.common.base.Optional;
import com.alrania.integration.client.ui.sfdc.page.soql.SoqlModel;

import org.alrania.application.ui.Alert;
import org.alrania.application.ui.ApplicationUi;
import org.alrania.application.ui.ask.Ask;
import org.alrania.application.ui.job.KongaSwingWorker;
import org.alrania.integration.client.ui.interchange.component.page.entity.SaveConsequence;
import org.alrania.integration.data.entity.SalesforceQuery;
import org.alrania.integration.data.entity.sfdc.WizardItemInfo;
import org.alrania.integration.data.structure.DataStructureType;
import org.alrania.integration.salesforce.parser.ParsedQuery;
import org.alrania.integration.salesforce.parser.SoqlParserFactory;
import org.alrania.ui.wait.WaitService;

/**
 * Asks the user how to handle a change of the query's structure and, if
 * requested, updates the response accordingly. Invalid queries are not
 * allowed to be saved.
 */
final class FieldListChangeConsequence implements SaveConsequence {
    private final SalesforceQuery query;
    private final SoqlModel soqlModel;
    /**
     * Parsed form of the last query accepted for saving, starting from the query's stored string;
     * each comparison in isAllowed is made against it.
     */
    private ParsedQuery oldQueryInfo;
    /**
     * Set to true only when a text-target user chose to continue and update the response;
     * otherwise apply does nothing.
     */
    private boolean needsProcessing;
    private WaitService waitService = WaitService.NONE;
    private QueryStructure newQueryStructure;
    private QueryStructure oldQueryStructure;

    public FieldListChangeConsequence(
        SalesforceQuery query, SoqlModel soqlModel) {

        this.query = query;
        this.soqlModel = soqlModel;
        this.oldQueryInfo = getOldQueryInfo();
    }

    private ParsedQuery getOldQueryInfo() {
        String queryString = query.getQueryString();
        return SoqlParserFactory.newParser().parse(queryString);
    }

    public void setWaitService(WaitService waitService) {
        this.waitService = waitService;
    }

    @Override
    public boolean isAllowed() {
        // If we bail before getting to assign it, it doesn't matter what the
        // running value of "needsProcessing" is
        needsProcessing = false;

        ParsedQuery parsedQuery = soqlModel.getParsedQuery();

        if (parsedQuery.isInvalid()) {
            return false;
        }

        newQueryStructure = new QueryStructure(parsedQuery);
        oldQueryStructure = new QueryStructure(oldQueryInfo);

        if (newQueryStructure.equals(oldQueryStructure)) {
            // Record the current query even if structurally unchanged, since
            // its string may still differ
            oldQueryInfo = soqlModel.getParsedQuery();
            return true;
        }

        boolean canContinue = askUserForPermission();
        if (canContinue) {
            // On cancel the old query is kept, so the next save attempt compares against it again
            // and asks again.
            oldQueryInfo = soqlModel.getParsedQuery();
        }

        return canContinue;
    }

    private boolean askUserForPermission() {
        if (isTextTarget()) {
            UpdateResponseQuestion.Choice choice =
                UpdateResponseQuestion.ask()
            ;

            boolean canContinue =
                choice != UpdateResponseQuestion.Choice.CANCEL
            ;

            // A choice that continues without updating allows the save but leaves needsProcessing
            // false.
            needsProcessing =
                choice == UpdateResponseQuestion.Choice.CONTINUE_AND_UPDATE
            ;

            return canContinue;
        }
        else {
            return giveResponseModificationPromptForNonTextTargets();
        }
    }

    private boolean isTextTarget() {
        Optional<DataStructureType> responseStructureType =
            new WizardItemInfo(query).getResponseStructureType()
        ;

        // An absent response structure type counts as non-text, so the user gets the plain
        // continue-or-cancel prompt.
        return responseStructureType.isPresent()
            && (responseStructureType.get() == DataStructureType.Text
            || responseStructureType.get() == DataStructureType.ComplexText)
        ;
    }

    private boolean giveResponseModificationPromptForNonTextTargets() {
        // Non-text responses are never rebuilt here; this prompt only lets the user stop the save.
        return Ask.continueOrCancel(
            ApplicationUi.getAppWinFrame(),
            "By changing the query string you might also have to update the "
                + "response mappings.",
            "Query Change",
            Alert.Option.CONTINUE,
            Alert.Type.INFORMATION).isContinue()
        ;
    }

    @Override
    public void apply() {
        if (!needsProcessing) {
            return;
        }

        FieldListChange.MappingDiff diff =
            createMappingDiff(newQueryStructure, oldQueryStructure)
        ;

        KongaSwingWorker.runCallableWhileWaiting(
            new FieldListChange(query, newQueryStructure, diff),
            waitService
        );
    }

    private FieldListChange.MappingDiff
    createMappingDiff(QueryStructure newQuery, QueryStructure oldQuery) {
        // The diff constructors take old then new, while this method receives new first. For
        // example, an old flat query and a new nested one select FlatToNestedMappingDiff.
        if (oldQuery.isFlat() && newQuery.isFlat()) {
            return new FlatToFlatMappingDiff(oldQuery, newQuery);
        }
        if (oldQuery.isFlat() && newQuery.isNested()) {
            return new FlatToNestedMappingDiff(oldQuery, newQuery);
        }
        if (oldQuery.isNested() && newQuery.isFlat()) {
            return new NestedToFlatMappingDiff(oldQuery, newQuery);
        }

        assert oldQuery.isNested() && newQuery.isNested();
        return new NestedToNestedMappingDiff(oldQuery, newQuery);
    }
}
