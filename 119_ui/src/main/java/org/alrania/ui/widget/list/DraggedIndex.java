/*
 * Transferable that carries a list index for drag and drop inside the running JVM. It can also
 * carry an optional string form, which is offered as plain text.
 */
package org.alrania.ui.widget.list;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

final class DraggedIndex implements Transferable {

	public static final DataFlavor FLAVOR = createFlavor();

	private static DataFlavor createFlavor() {
		try {
			final String mimeType =
				DataFlavor.javaJVMLocalObjectMimeType +
				";class=" + DraggedIndex.class.getName();
			return new DataFlavor(mimeType);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException();
		}
	}

	private final int index;
	private final String stringRep;

	public DraggedIndex(int index) {
		this(index, null);
	}

	public DraggedIndex(int index, String stringRepresentation) {
		this.index = index;
		stringRep = stringRepresentation;
	}

	public int getIndex() {
		return index;
	}

	@Override
	public DataFlavor[] getTransferDataFlavors() {
		// The text flavor is advertised only when a string form was given, which keeps this list
		// consistent with isDataFlavorSupported and getTransferData.
		if (stringRep == null) {
			return new DataFlavor[] { FLAVOR };
		} else {
			return new DataFlavor[] {
				FLAVOR,
				DataFlavor.stringFlavor };
		}
	}

	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		// Flavors are compared by identity, so only FLAVOR itself and the shared
		// DataFlavor.stringFlavor constant are recognised; an equal DataFlavor created separately
		// is rejected.
		if (flavor == FLAVOR) {
			return true;
		} else if (flavor == DataFlavor.stringFlavor) {
			return stringRep != null;
		} else {
			return false;
		}
	}

	@Override
	public Object getTransferData(DataFlavor flavor)
			throws UnsupportedFlavorException {

		if (flavor == FLAVOR) {
			// Returns the index boxed as an Integer, not this object, even though FLAVOR's MIME
			// type names this class.
			return index;
		} else if (flavor == DataFlavor.stringFlavor && stringRep != null) {
			return stringRep;
		} else {
			throw new UnsupportedFlavorException(flavor);
		}
	}
}
