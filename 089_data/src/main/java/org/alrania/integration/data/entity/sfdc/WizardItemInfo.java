/*
 * Answers where a Salesforce wizard item reads its data from and writes it to. Each question first
 * switches on the item's method: QUERY and BULK_LOAD are settled from the method itself or from
 * the SalesforceBulkLoad flags. Other methods are settled by testing the request transformation's
 * input structure or the response transformation's output structure. Each test builds a fresh
 * WizardItemBrowser and treats a missing transformation as false.
 */
package org.alrania.integration.data.entity.sfdc;

import static com.google.common.base.Preconditions.checkNotNull;
import static org.alrania.integration.data.structure.DataStructurePredicates.FILE_BASED;
import static org.alrania.integration.data.structure.DataStructurePredicates.TEXT_BASED;
import static org.alrania.integration.data.structure.DataStructurePredicates.ofType;

import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.base.Predicate;

import org.alrania.integration.data.entity.SalesforceBulkLoad;
import org.alrania.integration.data.entity.SalesforceWizardEntity;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.structure.DataStructure;
import org.alrania.integration.data.structure.DataStructureType;

public final class WizardItemInfo {

    private final SalesforceWizardEntity item;

    public WizardItemInfo(SalesforceWizardEntity item) {
        this.item = checkNotNull(item);
    }

    public boolean readsFromDatabase() {
        return testRequest(ofType(DataStructureType.Database));
    }

    /**
     * QUERY and QUERY_ALL never have source data and a bulk load has it only when it loads; for
     * other methods a missing request transformation makes testRequest false, so hasSourceData
     * returns true, and only a None input structure gives false.
     */
    public boolean hasSourceData() {
        switch (item.getMethod()) {
        case QUERY:
        case QUERY_ALL:
            return false;

        case BULK_LOAD:
            // The cast assumes a BULK_LOAD method always belongs to a SalesforceBulkLoad; any
            // other item type throws ClassCastException here.
            return ((SalesforceBulkLoad) item).isLoad();

        default:
            return !testRequest(ofType(DataStructureType.None));
        }
    }

    /**
     * Only QUERY inspects the response; QUERY_ALL falls to the default case and returns false.
     */
    public boolean writesToFile() {
        switch (item.getMethod()) {
        case QUERY:
            return testResponse(FILE_BASED);

        case BULK_LOAD:
            return ((SalesforceBulkLoad) item).isQuery();

        default:
            return false;
        }
    }

    private boolean testResponse(final Predicate<DataStructure> predicate) {
        Optional<Boolean> test = new WizardItemBrowser(item)
            .mapResponse(new Function<Transformation, Boolean>() {
                @Override
                public Boolean apply(Transformation transformation) {
                    DataStructure structure = transformation.getOutputStructure();
                    return predicate.apply(structure);
                }
            });
        // An absent result, which comes from a missing response transformation, counts as false.
        return test.isPresent() && test.get();
    }

    public boolean writesToTextFile() {
        switch (item.getMethod()) {
        case QUERY:
            return testResponse(TEXT_BASED);

        case BULK_LOAD:
            return ((SalesforceBulkLoad) item).isQuery();

        default:
            return false;
        }
    }

    /**
     * A bulk load reads from a file whenever it is not a query, mirroring writesToFile, which
     * gives true only for queries.
     */
    public boolean readsFromFile() {
        switch (item.getMethod()) {
        case QUERY:
            return false;

        case BULK_LOAD:
            return !((SalesforceBulkLoad) item).isQuery();

        default:
            return testRequest(FILE_BASED);
        }
    }

    private boolean testRequest(final Predicate<DataStructure> predicate) {
        Optional<Boolean> test = new WizardItemBrowser(item)
            .mapRequest(new Function<Transformation, Boolean>() {
                @Override
                public Boolean apply(Transformation transformation) {
                    DataStructure structure = transformation.getInputStructure();
                    return predicate.apply(structure);
                }
            });
        // Same rule as testResponse: no request transformation means false.
        return test.isPresent() && test.get();
    }

    public boolean readsFromTextFile() {
        switch (item.getMethod()) {
        case QUERY:
            return false;

        case BULK_LOAD:
            return !((SalesforceBulkLoad) item).isQuery();

        default:
            return testRequest(TEXT_BASED);
        }
    }

    /**
     * Tests for the exact Text structure type, whereas readsFromTextFile accepts anything matching
     * the TEXT_BASED predicate.
     */
    public boolean readsFromFlatTextFile() {
        switch (item.getMethod()) {
        case QUERY:
            return false;

        case BULK_LOAD:
            return !((SalesforceBulkLoad) item).isQuery();

        default:
            return testRequest(ofType(DataStructureType.Text));
        }
    }

    public boolean writesToFlatTextFile() {
        switch (item.getMethod()) {
        case QUERY:
            return testResponse(ofType(DataStructureType.Text));

        case BULK_LOAD:
            return ((SalesforceBulkLoad) item).isQuery();

        default:
            return false;
        }
    }

    /**
     * Absent when there is no response transformation or when it has no output structure, because
     * map turns the null from this function into absent.
     */
    public Optional<DataStructureType> getResponseStructureType() {
        return new WizardItemBrowser(item).mapResponse(
            new Function<Transformation, DataStructureType>() {
                @Override
                public DataStructureType apply(Transformation t) {
                    DataStructure structure = t.getOutputStructure();
                    return (structure == null)
                        ? null
                        : structure.getStructureType();
                }
            }
        );
    }
}
