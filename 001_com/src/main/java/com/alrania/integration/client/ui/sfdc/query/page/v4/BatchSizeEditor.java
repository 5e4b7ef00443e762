/*
 * Holds a query's batch size for editing. The constructor reads the current value from the query's
 * request mappings through BatchSizeGetter and loads it into a BatchSizeField, which handles input
 * registration, validation, display and focus. originalBatchSize records the last value read or
 * applied: hasChanged compares the field against it, and apply writes the field's value to the
 * query and moves that baseline.
 */
package com.alrania.integration.client.ui.sfdc.query.page.v4;

import org.alrania.integration.data.entity.SalesforceQuery;
import org.alrania.integration.salesforce.config.SfdcMethodConfig;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.input.InputFieldException;
import org.alrania.ui.input.InputPanel;

/**
 * Edits the batch size (number of query results to be retrieved at a time), acting as a facade for
 * the {@link BatchSizeField}.
 */
@Deprecated
final class BatchSizeEditor implements UiProvider
{
    private final SalesforceQuery query;
    
    private int originalBatchSize;
    
    private final BatchSizeField batchSizeField;
    
    
    public BatchSizeEditor(SalesforceQuery query, SfdcMethodConfig queryConfig)
    {
        this.query = query;
        this.originalBatchSize = new BatchSizeGetter(queryConfig).getBatchSize(query);
        
        batchSizeField = new BatchSizeField();
        batchSizeField.setBatchSize(originalBatchSize);
    }
    
    
    public void registerWithInputPanel(InputPanel inputPanel)
    {
        batchSizeField.registerWithInputPanel(inputPanel);
    }
    
    public void validate() throws InputFieldException
    {
        batchSizeField.validate();
    }
    
    public int getBatchSize()
    {
        return batchSizeField.getBatchSize();
    }
    
    public boolean hasChanged()
    {
        return originalBatchSize != getBatchSize();
    }
    
    /**
     * Applies the modified batch size to the query.
     */
    public void apply()
    {
        int batchSize = getBatchSize();
        query.setBatchSize(batchSize);
        // Moving the baseline makes hasChanged false again until the field is edited. For example,
        // with a baseline of 2000 and a typed value of 500, apply stores 500 and hasChanged then
        // compares 500 with 500.
        originalBatchSize = batchSize;
    }
    
    
    @Override
    public void decorate(UiCanvas canvas)
    {
        batchSizeField.decorate(canvas);
    }
    
    @Override
    public void requestFocus()
    {
        batchSizeField.requestFocus();
    }
}
