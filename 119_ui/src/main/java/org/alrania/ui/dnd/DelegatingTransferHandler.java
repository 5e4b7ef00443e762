package org.alrania.ui.dnd;

import com.google.common.base.Preconditions;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.InputEvent;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.TransferHandler;

/**
 * Base class for {@link TransferHandler} implementations that delegate
 * all their work to a wrapped {@code TransferHandler} implementation.
 */
public abstract class DelegatingTransferHandler extends TransferHandler {

	//=============
	//  Constants
	//=============

	/**
	 * The wrapped delegate handler.
	 */
	protected final TransferHandler delegate;

	//==============
	//  Constructor
	//==============

	/**
	 * Creates a new instance of this class with the specified delegate.
	 *
	 * @param	delegate	handler to wrap
	 */
	public DelegatingTransferHandler(TransferHandler delegate) {
		// Every override below calls the delegate without a null check, so a missing delegate is
		// rejected here at construction instead of failing on the first drag, paste or drop.
		Preconditions.checkNotNull(delegate, "delegate");
		this.delegate = delegate;
	}

	//===============================
	//  TransferHandler delegate methods
	//===============================

	/** {@inheritDoc} */
	@Override
	public boolean canImport(JComponent comp, DataFlavor[] flavors) {
		// Each overload forwards on its own, so whichever variant Swing calls runs the delegate's
		// version rather than this class's inherited default.
		return delegate.canImport(comp, flavors);
	}

	/** {@inheritDoc} */
	@Override
	public boolean canImport(TransferSupport support) {
		return delegate.canImport(support);
	}

	/** {@inheritDoc} */
	@Override
	public void exportAsDrag(JComponent comp, InputEvent e, int action) {
		delegate.exportAsDrag(comp, e, action);
	}

	/** {@inheritDoc} */
	@Override
	public void exportToClipboard(JComponent comp, Clipboard clip, int action)
			throws IllegalStateException {
		
		delegate.exportToClipboard(comp, clip, action);
	}

	/** {@inheritDoc} */
	@Override
	public int getSourceActions(JComponent c) {
		return delegate.getSourceActions(c);
	}

	/** {@inheritDoc} */
	@Override
	public Icon getVisualRepresentation(Transferable t) {
		return delegate.getVisualRepresentation(t);
	}

	/** {@inheritDoc} */
	@Override
	public boolean importData(JComponent comp, Transferable t) {
		return delegate.importData(comp, t);
	}

	/** {@inheritDoc} */
	@Override
	public boolean importData(TransferSupport support) {
		return delegate.importData(support);
	}
}
