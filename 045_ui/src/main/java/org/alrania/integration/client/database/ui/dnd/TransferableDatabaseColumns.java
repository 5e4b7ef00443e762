/*
 * Wraps a list of database columns for Swing data transfer, offered both as a JVM-local object
 * flavor and as plain text. The constructor snapshots the list once; getTransferData then hands
 * out either a fresh list copy or the elements' text joined by the platform line separator, and
 * throws for any other flavor.
 */
package org.alrania.integration.client.database.ui.dnd;

import com.google.common.base.Functions;
import com.google.common.collect.Lists;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.SystemUtils;
import org.alrania.collections.Collections2;
import org.alrania.integration.database.info.DatabaseColumn;

/**
 * Transferable DatabaseColumns. Exports both DataFlavor containing an actual
 * List of DatabaseColumns and full column representations as String. 
 *  
 */
public final class TransferableDatabaseColumns implements Transferable{
	
	public static final DataFlavor FLAVOR = createFlavor();

	/**
	 * Static fields initialise in textual order, so FLAVOR must stay declared above this array or
	 * the array's first slot would be null.
	 */
	private static final DataFlavor supportedFlavors[] = {
		TransferableDatabaseColumns.FLAVOR,
		DataFlavor.stringFlavor };
	
	private final List<DatabaseColumn> tables;
	
	public TransferableDatabaseColumns(List<DatabaseColumn> tables) {
		// Copying into the private subclass keeps later edits to the caller's list out of the
		// transfer; a null list throws NullPointerException here.
		this.tables = new TransferType(tables);
	}
	
	@Override
	public DataFlavor[] getTransferDataFlavors() {
		// Cloning stops callers from overwriting the shared static array.
		return supportedFlavors.clone();
	}

	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return ArrayUtils.contains(supportedFlavors, flavor);
	}

	@Override
	public Object getTransferData(DataFlavor flavor)
			throws UnsupportedFlavorException {
		
		if (flavor.equals(FLAVOR)) {
			// Each request gets its own new ArrayList, so a drop target that modifies the result
			// cannot change what later requests receive.
			return Lists.newArrayList(tables);
			
		} else if (flavor.equals(DataFlavor.stringFlavor)) {
			return Collections2.join(tables, Functions.toStringFunction(), SystemUtils.LINE_SEPARATOR);
		}
		
		throw new UnsupportedFlavorException(flavor);
	}
	
	private static DataFlavor createFlavor() {
		try {
			// The class parameter names this file's private TransferType, so this flavor's
			// representation class differs from the one in TransferableDatabaseObjects and the two
			// flavors do not compare equal.
			String mt = DataFlavor.javaJVMLocalObjectMimeType+";class=" + TransferType.class.getName();
			DataFlavor flavor = new DataFlavor(mt);
			flavor.setHumanPresentableName("List of DatabaseColumns");
			return flavor;
			
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}
	
	private static final class TransferType extends ArrayList<DatabaseColumn> {
		public TransferType(Collection<? extends DatabaseColumn> collection) {
			super(collection);
		}
	}
}
