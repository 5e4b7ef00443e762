/*
 * Handles drag and drop for the query text area. A drop location is checked first: a drop may not
 * split an identifier. After that, SObject drags are accepted directly, and anything else is
 * accepted only if the wrapped handler accepts it, so field drags pass this check only through the
 * delegate. On import, object and field drags are turned into text by the inserter, and every
 * other case, including unreadable data, falls through to the delegate.
 */
package com.alrania.integration.client.ui.sfdc.query.v4;

import com.alrania.integration.client.ui.sfdc.soql.FieldDataFlavor;
import com.alrania.integration.client.ui.sfdc.soql.SObjectDataFlavor;
import com.alrania.integration.client.ui.sfdc.soql.v4.DraggedFields;

import java.awt.datatransfer.DataFlavor;

import javax.swing.TransferHandler;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

import org.alrania.integration.salesforce.SObject;
import org.alrania.ui.dnd.DelegatingTransferHandler;
import org.alrania.ui.text.DocumentUtils;

public final class QueryAreaTransferHandler extends DelegatingTransferHandler {
    
    
    private final DataFlavor sObjectFlavor;
    private final DataFlavor fieldFlavor;
    private final QueryAreaInserter inserter;
    
    
    public QueryAreaTransferHandler(QueryAreaInserter inserter, TransferHandler transferHandler) {
        super(transferHandler);

        this.sObjectFlavor = new SObjectDataFlavor();
        this.fieldFlavor = new FieldDataFlavor();
        this.inserter = inserter;
    }
    
    
    @Override
    public boolean canImport(TransferSupport support) {
        return isAllowedDropLocation(support)
                && (support.isDataFlavorSupported(sObjectFlavor) || delegate.canImport(support));
    }
    
    private boolean isAllowedDropLocation(TransferSupport support) {
        // Both casts assume the drop target is a text component.
        JTextComponent.DropLocation drop = (JTextComponent.DropLocation)support.getDropLocation();
        Document doc = ((JTextComponent)support.getComponent()).getDocument();
        int insertionPoint = drop.getIndex();
        if(insertionPoint == 0) {
            // Only drop on beginning of document is allowed if document is empty
            return doc.getLength() == 0;
        } else if(insertionPoint == doc.getLength()) {
            // Drop at the end of the document is always allowed
            return true;
        } else {
            // Other characters than at the end or beginning are not allowed if neighbors are part of identifiers
            // Make an exception for dots that are part of '..' literals
            return !isInTheMiddleOfIdentifier(doc, insertionPoint);
        }
    }
    
    /**
     * The caller guarantees 0 < insertionPoint < length, so both one-character reads stay in
     * range. For example, in "FROM Acc|ount" both neighbours are letters and the drop is refused;
     * in "FROM |Account" the space lets it through.
     */
    private boolean isInTheMiddleOfIdentifier(Document doc, int insertionPoint) {
        char previous = DocumentUtils.getText(doc, insertionPoint - 1, 1).charAt(0);
        char next = DocumentUtils.getText(doc, insertionPoint, 1).charAt(0);
        if(previous == '.' && next == '.') return false;
        if(isPartOfIdentifier(previous) && isPartOfIdentifier(next)) return true;
        return false;
    }
    
    private static boolean isPartOfIdentifier(char ch) {
        // Dots count as identifier characters, so "Account.Name" is treated as one token that a
        // drop may not split.
        return Character.isJavaIdentifierPart(ch) || ch == '.';
    }
    
    
    @Override
    public boolean importData(TransferSupport support) {
        // The SObject flavor is checked first, so a transfer that offers both flavors is always
        // inserted as an object.
        if(support.isDataFlavorSupported(sObjectFlavor)) {
            SObject sObject = getDraggedItem(support, sObjectFlavor, SObject.class);
            if(sObject != null) {
                inserter.insertSObject(sObject);
                return true;
            }
        } else if(support.isDataFlavorSupported(fieldFlavor)) {
            DraggedFields field = getDraggedItem(support, fieldFlavor, DraggedFields.class);
            if(field != null) {
                inserter.insertFields(field.object, field.fields);
                return true;
            }
        }
        // Also reached when the dragged data cannot be read or has the wrong type.
        return delegate.importData(support);
    }
    
    /**
     * Returns null when the data is not of the expected class or when reading it throws; the
     * exception is printed rather than propagated.
     */
    private <T> T getDraggedItem(TransferSupport support, DataFlavor dataFlavor, Class<T> expectedClass) {
        try {
            Object object = support.getTransferable().getTransferData(dataFlavor);
            if(!expectedClass.isInstance(object)) return null;
            return expectedClass.cast(object);
        } catch(Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    
}
