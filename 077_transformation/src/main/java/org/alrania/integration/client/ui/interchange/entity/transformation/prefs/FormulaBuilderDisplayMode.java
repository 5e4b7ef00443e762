/*
 * Lists the two formula builder display modes, DIALOG and OVERLAY. toString turns each mode into a
 * capitalised label such as Dialog.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.prefs;

public enum FormulaBuilderDisplayMode {

	DIALOG,
	OVERLAY;

	@Override
	public String toString() {
		switch (this) {
		case DIALOG:
			return "Dialog";
		case OVERLAY:
			return "Overlay";
		default:
			throw new RuntimeException("Unexpected display mode: " + name());
		}
	}
}
