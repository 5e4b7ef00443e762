package org.alrania.integration.client.ui.script.builder;

import java.awt.Dialog;
import java.awt.Window;

import org.alrania.integration.data.script.Function;
import org.alrania.ui.UiProvider;
import org.alrania.ui.dialog.KongaDialog;

/**
 * Shows the function help
 */
public final class FunctionHelpDialog {

	/**
	 * Shows the help dialog for the function
	 * 
	 * @param function the function
	 * @param window the parent window
	 * @throws NullPointerException if <code>function</code> is
	 * <code>null</code>
	 */
	public static void showFunctionHelp(Function function, Window window) {
		// Each call opens a new, modeless dialog, so the script can still be edited while help is
		// shown.
		FunctionDialog dialog = new FunctionDialog(window, function);
		dialog.setVisible(true);
	}

	/**
	 * Only the static method is used; no instances.
	 */
	private FunctionHelpDialog() {
	}

	private final static class FunctionDialog extends KongaDialog {
		private final UiProvider helpArea;

		public FunctionDialog(Window window, Function function) {
			super(window, "Function Description", Dialog.ModalityType.MODELESS);

			this.helpArea = new FunctionHelpLayout(function);
			this.standardLayout(this.helpArea, CLOSE_ONLY);
			setCloseButtonAsDefault();
			manageLocation(FunctionDialog.class);
		}
	}
}
