/*
 * Wraps a simple wizard page in a dialog titled with the function's name. The dialog has a section
 * header, the page in the centre, and Finish and Cancel buttons. A listener is added to the page
 * in the constructor and re-evaluates Finish on every input change; show removes it again. show
 * makes the dialog visible, reads whether OK was pressed and then drops the dialog. So
 * getWaitService and setWaitIndicator belong before show.
 */
package com.alrania.integration.client.ui.script.fcn;

import com.google.common.base.Supplier;
import com.alrania.integration.client.ui.script.fcn.arg.ArgumentBasedFunctionWizard;

import java.awt.Dimension;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;

import org.apache.commons.lang.StringUtils;
import org.alrania.application.ui.look.Colors;
import org.alrania.application.ui.look.WizardStyleSheet;
import org.alrania.application.ui.undo.UndoRedoControllers;
import org.alrania.application.ui.wizard.WizardSectionsUi;
import org.alrania.integration.client.ui.icons.ClientIcons;
import org.alrania.integration.data.script.Function;
import org.alrania.ui.Empty;
import org.alrania.ui.dialog.LayeredKongaDialog;
import org.alrania.ui.input.InputChangeEvent;
import org.alrania.ui.input.InputChangeListener;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.wait.WaitIndicator;
import org.alrania.ui.wait.WaitService;

public final class SimpleWizardDialogDisplayer {
	
	private final Function function;
	private LayeredKongaDialog dialog;
	
	private final SimpleFunctionWizardPage page;
	
	private final InputChangeListener validationListener;
	/**
	 * When true, Finish stays enabled even while the page reports invalid input.
	 */
	private boolean allowFinishOnInvalidInput;
	
	public SimpleWizardDialogDisplayer( Function function, SimpleFunctionWizardPage page ) {
		this.function = function;
		this.page = page;
		// The dialog is created before the listener and before the first updateOkEnabled call,
		// because both reach its OK button.
		dialog = createDialog( function );
		
		validationListener = new InputChangeListener() {
			
			@Override
			public void inputChanged( InputChangeEvent e ) {
				updateOkEnabled();
			}
			
		};
		
		page.addChangeListener( validationListener );
		updateOkEnabled();
	}
	
	private LayeredKongaDialog createDialog( Function function ) {
		LayeredKongaDialog dialog = new LayeredKongaDialog( UiUtils.getActiveWindow(), function.getName() ) {
			
			@Override
			protected void onDialogOpened() {
				// The page's postDisplay runs when the dialog opens, not when it is built.
				page.postDisplay();
			}
			
		};
		
		dialog.getDefaultLayout().withBackground( Colors.ALRANIA_BLUE );
		doLayout( dialog );
		
		dialog.setMinimumSize( new Dimension( 600, 600 ) );
		
		// The window icon is set only when the formula icon is an ImageIcon, since its image is
		// read through that cast.
		if (ClientIcons.FORMULA_16 instanceof ImageIcon) {
			Image image = ((ImageIcon)ClientIcons.FORMULA_16).getImage();
			dialog.setIconImage( image );
		}
		
		dialog.manageLocation( ArgumentBasedFunctionWizard.class );
		dialog.setOkButtonAsDefault();
		dialog.enableUndoRedoForTextComponents( UndoRedoControllers.textFactory() );
		
		return dialog;
	}
	
	private void doLayout( LayeredKongaDialog dialog ) {
		dialog.getDefaultLayout().center( page );
		
		addTitle( dialog );
		addButtons( dialog );
	}
	
	private void addTitle( LayeredKongaDialog dialog ) {
		String title = function.getDisplayName();
		// The arguments are replaced by an ellipsis, so "concat(a, b)" becomes "concat(...)". A
		// name without "(" keeps its whole text, so "now" gives "now(...)".
		title = StringUtils.substringBefore( title, "(" ) + "(...)";
		WizardSectionsUi header = new WizardSectionsUi( new String[] { title } );
		header.setSection( title );
		dialog.getDefaultLayout().north( header );
	}
	
	private static void addButtons( LayeredKongaDialog dialog ) {
		JButton finishButton = dialog.createOKButton();
		// The dialog's own OK button is relabelled to serve as Finish.
		finishButton.setText( "Finish" );
		JButton cancelButton = dialog.createCancelButton();
		JComponent buttonsRow = WizardStyleSheet.layoutButtons( new JButton[] { finishButton, cancelButton } );
		buttonsRow.setBorder( Empty.border( 10, 0, 10, 0 ) );
		dialog.getDefaultLayout().south( buttonsRow );
	}
	
	private void updateOkEnabled() {
		boolean enabled = allowFinishOnInvalidInput || page.isInputValid();
		dialog.getOKButton().setEnabled( enabled );
	}
	
	public void setAllowFinishOnInvalidInput( boolean allowFinishOnInvalidInput ) {
		this.allowFinishOnInvalidInput = allowFinishOnInvalidInput;
		updateOkEnabled();
	}
	
	public boolean show() {
		dialog.setVisible( true );
		boolean ok = dialog.wasOkPressed();
		// The dialog is released once it has closed, so each displayer shows it a single time.
		dialog = null;
		page.removeChangeListener( validationListener );
		return ok;
	}
	
	public WaitService getWaitService() {
		return dialog;
	}
	
	public void setWaitIndicator( final WaitIndicator waitIndicator ) {
		dialog.setWaitIndicatorFactory( new Supplier<WaitIndicator>() {
			
			@Override
			public WaitIndicator get() {
				return waitIndicator;
			}
			
		} );
	}
	
}
