/*
 * Wraps an IntegerInputField bounded to 200..2000 so that a batch size can be entered, validated
 * and read back as an int. The field starts at 2000, the caller registers it with an InputPanel,
 * and it is laid out as its label beside the text box. Listeners can be attached to its document
 * to hear each edit, or to the text box to receive action events.
 */
package com.alrania.integration.client.ui.sfdc.query.page.v4;

import java.awt.event.ActionListener;

import javax.swing.JTextField;
import javax.swing.event.DocumentListener;

import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.input.InputField;
import org.alrania.ui.input.InputFieldException;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.input.IntegerInputField;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.widget.label.KongaLabel;
import org.alrania.ui.widget.panel.InvisiblePanel;
import org.alrania.ui.widget.text.KongaTextField;

/**
 * Provides setting and editing of the batch size (number of query results to be retrieved at a
 * time) in conjunction with an {@link InputPanel}.
 */
final class BatchSizeField implements UiProvider
{
    // Batch size limits for SOQL queries in request
    private static final int MIN_BATCH_SIZE = 200;
    private static final int MAX_BATCH_SIZE = 2000;
    /**
     * The default equals the upper bound, 2000. It serves both as the initial value and as the
     * default argument when the value is read back in getBatchSize.
     */
    private static final int DEFAULT_BATCH_SIZE = MAX_BATCH_SIZE;
    
    
    private final IntegerInputField field;
    
    
    public BatchSizeField()
    {
        KongaLabel label = KongaLabel.withMnemonic("&Batch size:");
        
        // The anonymous subclass replaces the invalid message with one that names the range, such
        // as "Batch size must be >= 200 and <= 2000", whatever value was typed. Because the bounds
        // feed both the field range and this text, the two stay in step.
        field = new IntegerInputField("Batch size", new KongaTextField(6), MIN_BATCH_SIZE, MAX_BATCH_SIZE, label)
        {
            public String getInvalidMessage(String invalidValue)
            {
                return "Batch size must be >= " + MIN_BATCH_SIZE + " and <= " + MAX_BATCH_SIZE;
            }
        };
        
        field.setSelectAllWhenFocused(true);
        field.setValue(DEFAULT_BATCH_SIZE);
    }
    
    
    public void registerWithInputPanel(InputPanel inputPanel)
    {
        // The same field object fills all three parameters of addInputField.
        inputPanel.addInputField(field, field, field);
    }
    
    
    public void validate() throws InputFieldException
    {
        field.validateField();
    }
    
    
    public boolean isValid()
    {
        return field.isFieldValid();
    }
    
    public int getBatchSize()
    {
        return field.getIntValue(DEFAULT_BATCH_SIZE);
    }
    
    public void setBatchSize(int batchSize)
    {
        field.setValue(batchSize);
    }
    
    public void addChangeListener(DocumentListener listener)
    {
        field.getDocument().addDocumentListener(listener);
    }
    
    /**
     * The cast requires the input component to be a JTextField; any other component type makes
     * this throw ClassCastException.
     */
    public void addActionListener(ActionListener listener)
    {
        ((JTextField) field.getInputComponent()).addActionListener(listener);
    }
    
    
    @Override
    public void decorate(UiCanvas canvas)
    {
        BoxBuilder b = BoxBuilder.horizontal();
        b.addAllWithSpace(10, field.getLabel(), field.getInputComponent());
        canvas.display(InvisiblePanel.of(b));
    }
    
    @Override
    public void requestFocus()
    {
        field.requestFocus();
    }
    
    public InputField asInputFieldForLayout()
    {
        return field;
    }
}
