/*
 * Wraps an object description so it can be dragged or copied through AWT data transfer. Each
 * constructor sets one of the two fields and leaves the other null, and both flavors are answered
 * from whichever was set: the custom flavor gets the object itself and the string flavor gets its
 * name.
 */
package com.alrania.integration.client.ui.sfdc.soql;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import org.apache.commons.lang.ArrayUtils;
import org.alrania.integration.salesforce.SObject;
import org.alrania.integration.salesforce.wsdl.SObjectSchema;

public final class SObjectTransferable implements Transferable {

	private static final DataFlavor[] FLAVORS = { new SObjectDataFlavor(), DataFlavor.stringFlavor };

	private final SObjectSchema objectSchema;
	private final SObject preVersion5Object;

	public SObjectTransferable(SObjectSchema sobjectSchema) {
		objectSchema = sobjectSchema;
		preVersion5Object = null;
	}

	public SObjectTransferable(SObject preversion5Object) {
		preVersion5Object = preversion5Object;
		objectSchema = null;
	}

	@Override
	public DataFlavor[] getTransferDataFlavors() {
		// Returns a copy so that callers cannot change the shared static array that
		// isDataFlavorSupported also searches.
		return FLAVORS.clone();
	}

	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return ArrayUtils.contains(FLAVORS, flavor);
	}

	@Override
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
		// Checked with instanceof rather than equals, so any SObjectDataFlavor instance is
		// accepted, not only the one in FLAVORS.
		if (flavor instanceof SObjectDataFlavor) {
			return objectSchema != null ? objectSchema : preVersion5Object;
		}
		if (flavor.equals(DataFlavor.stringFlavor)) {
			return objectSchema != null ? objectSchema.getName() : preVersion5Object.getLocalName();
		}
		throw new UnsupportedFlavorException(flavor);
	}
}
