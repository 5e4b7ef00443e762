/*
 * Supplies the SOQL text area of the query page. The constructor wraps a text area in a validating
 * input field, registers it with the given InputPanel, and hooks a QueryAreaInserter into both
 * drag-and-drop and a Fields... dialog, so dropped or picked fields are inserted into the query
 * text. The Fields... action stays disabled until setSObject receives a non-null object, and the
 * dialog it opens is created lazily and reused until closeFieldSelector discards it. Validation
 * runs through a replaceable QueryValidator that starts as a QuerySyntaxValidator; its latest
 * error message becomes the field's invalid message.
 */
package com.alrania.integration.client.ui.sfdc.query.page.v4;

import com.google.common.base.Preconditions;
import com.alrania.integration.client.ui.sfdc.query.v4.QueryAreaInserter;
import com.alrania.integration.client.ui.sfdc.query.v4.QueryAreaTransferHandler;
import com.alrania.integration.client.ui.sfdc.soql.v4.FieldListDialog;
import com.alrania.integration.client.ui.sfdc.soql.v4.QuerySyntaxValidator;
import com.alrania.integration.client.ui.sfdc.soql.v4.QueryValidator;
import com.alrania.integration.client.ui.sfdc.soql.v4.SObjectSelectionListener;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.TransferHandler;

import org.alrania.application.ui.widget.AutoCompleterFactory;
import org.alrania.integration.salesforce.SObject;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.input.InputFieldException;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.input.TextInputField2;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.layout.Vertical;
import org.alrania.ui.text.contentassist.CompletionContext;
import org.alrania.ui.widget.label.KongaLabel;
import org.alrania.ui.widget.text.KongaTextArea;

/**
 * Provides the creation, setting and editing of an inner QueryArea within a {@link InputPanel}.
 * 
 */
public final class QueryArea implements UiProvider
{
    private final InputFieldImpl field;
    private final QueryAreaInserter inserter;
    private final OpenFieldDialogAction fieldsAction;
    /**
     * Null until the Fields... action first runs, and null again after closeFieldSelector.
     */
    private FieldListDialog dialog;
    
    
    public QueryArea(InputPanel panel, String queryString)
    {
        field = new InputFieldImpl(queryString);
        panel.addInputField(field, field, field);
        // The inserter must exist before installDropSupport runs, because the new transfer handler
        // is built around it.
        inserter = new QueryAreaInserter(field.getInputComponent(), "...");
        fieldsAction = new OpenFieldDialogAction();
        installDropSupport();
    }
    
    private void installDropSupport()
    {
        // The existing handler is passed into the new handler instead of being dropped.
        TransferHandler previous = field.getInputComponent().getTransferHandler();
        TransferHandler newHandler = new QueryAreaTransferHandler(inserter, previous);
        field.getInputComponent().setTransferHandler(newHandler);
    }
    
    
    public void setSObject(SObject object)
    {
        fieldsAction.setSObject(object);
    }
    
    public void closeFieldSelector()
    {
        if (dialog != null)
        {
            // Clearing the reference makes the next Fields... click build a new dialog with the
            // SObject set since.
            dialog.close();
            dialog = null;
        }
    }
    
    
    @Override
    public void decorate(UiCanvas canvas)
    {
        BoxBuilder b = BoxBuilder.horizontal();
        // This row places the label on the left, with glue pushing the Fields... button to the
        // right edge. The row is then combined with the text area through a vertical border
        // layout.
        b.add(field.getLabel()).glue().add(fieldsAction);
        Vertical.borderLayout().of(b, field.getInputComponent()).decorate(canvas);
    }
    
    @Override
    public void requestFocus()
    {
        field.requestFocus();
    }
    
    
    public void validate() throws InputFieldException
    {
        field.validateField();
    }
    
    public void setValidator(QueryValidator validator)
    {
        field.setValidator(validator);
    }
    
    
    public void installAutoCompletion(CompletionContext context)
    {
        AutoCompleterFactory f = AutoCompleterFactory.codeEditorFactory();
        f.setGrabFocus(false);
        f.createAutoCompleter(context).install(field.getInputComponent());
    }
    

    public void setQueryString(String validQuery)
    {
        field.setValue(validQuery);
    }
    
    public String getQueryString()
    {
        // Leading and trailing whitespace is trimmed, so a query typed with trailing blank lines
        // reads back without them.
        return field.getValue().trim();
    }
    

    private class OpenFieldDialogAction extends AbstractAction
    {
        private SObject object;
        
        public OpenFieldDialogAction()
        {
            super("Fields...");
            setEnabled(false);
        }
        
        public void setSObject(SObject object)
        {
            this.object = object;
            // A null object disables the action again.
            setEnabled(object != null);
        }
        
        @Override
        public void actionPerformed(ActionEvent e)
        {
            if (dialog == null)
            {
                // The dialog keeps the SObject it was created with; a later setSObject reaches it
                // only after closeFieldSelector forces a rebuild.
                dialog = createDialog();
            }
            dialog.open(field.getInputComponent());
        }
        
        private FieldListDialog createDialog()
        {
            return new FieldListDialog(object, new SObjectSelectionListener()
            {
                @Override
                public void objectSelected(SObject sobject)
                {
                }
                
                @Override
                public void fieldsSelected(SObject sobject, List<SObject.Field> fields)
                {
                    // Picked fields go through the same inserter used for drops; object selections
                    // have no effect here.
                    inserter.insertFields(sobject, fields);
                }
            });
        }
    }
    
    
    private static class InputFieldImpl extends TextInputField2
    {
        private QueryValidator validator = new QuerySyntaxValidator();
        private String errorMessage;
        
        public InputFieldImpl(String value)
        {
            super("Query String", new KongaTextArea(value, 6, 50), KongaLabel.withMnemonic("SO&QL string"));
        }
        
        public void setValidator(QueryValidator validator)
        {
            Preconditions.checkNotNull(validator, "validator");
            this.validator = validator;
            // decorateField runs right after the swap, so the field's decoration is refreshed
            // against the new validator.
            decorateField();
        }
        
        @Override
        public boolean isInputValid(String query)
        {
            errorMessage = validator.validate(query);
            return errorMessage == null;
        }
        
        @Override
        public String getInvalidMessage(String invalidValue)
        {
            // Returns the message stored by the most recent isInputValid call and ignores
            // invalidValue, so the result only matches a value that was just checked; a null
            // message means that check passed.
            return errorMessage;
        }
    }
}
