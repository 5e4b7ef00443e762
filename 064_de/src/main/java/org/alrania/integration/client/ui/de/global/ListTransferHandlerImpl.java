/*
 * Copy-only transfer handler for a JList of data element names; it never accepts imports and
 * builds its export from the number of selected rows.
 */
package org.alrania.integration.client.ui.de.global;

import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.TransferHandler;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.SystemUtils;
import org.alrania.integration.dataelement.DefaultDataElementTemplate;
import org.alrania.integration.dataelement.ui.DeTemplateTransferable;
import org.alrania.ui.widget.list.ListUtils;

final class ListTransferHandlerImpl extends TransferHandler {
	
	@Override
    public boolean canImport(TransferSupport support) {
        return false;
    }
	
	@Override
	public int getSourceActions(JComponent c) {
	    return COPY;
	}
	
	@Override
	protected Transferable createTransferable(JComponent c) {
	    JList list = (JList) c;
	    int[] indices = list.getSelectedIndices();
	    
	    // Zero rows exports nothing; one row exports a data element template for that name; two or
	    // more export plain text, with the names joined by the platform line separator, so
	    // selecting "a" and "b" gives "a", a line break, then "b". The default label only matches
	    // lengths other than 0 and 1.
	    switch ( indices.length ) {
		    default:
		        // Multiple elements; build a String list representation
		        String s = StringUtils.join( 
		            ListUtils.toArray( 
		                list.getModel(), 
		                indices ), 
		            	SystemUtils.LINE_SEPARATOR );
		        
		        return new StringSelection( s );
		    case 0:
		    	// No elements are selected; it's a NOP
		        return null;
		    case 1:
		        // Exactly one element is selected;
		        // build a data element template transferable
		        String deName = 
		            ( String ) list.getModel().getElementAt( indices[ 0 ] );
		        
		        DefaultDataElementTemplate template = 
		            new DefaultDataElementTemplate( deName );
		        
		        return new DeTemplateTransferable( template );
	    }
	}

}
