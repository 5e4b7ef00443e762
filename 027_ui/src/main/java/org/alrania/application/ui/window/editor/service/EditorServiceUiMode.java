/*
 * Lists the editor display modes. Each constant supplies its display name through toString and
 * builds the matching EditorServiceUi for a service. getSupportedModes keeps the modes whose
 * isSupported is true, which here is every constant.
 */
package org.alrania.application.ui.window.editor.service;

import java.util.EnumSet;

public enum EditorServiceUiMode {
	
	MULTI_TABBED {
		public String toString() {
			return "Multi-Tabs";
		}

		@Override
		public EditorServiceUi createUi(DefaultEditorService service) {
			// Uses the newer multi-tab implementation when its SUPPORTED flag is set, and
			// otherwise falls back to the older one.
			if (MultiTabEditorServiceUi2.SUPPORTED) {
				return new MultiTabEditorServiceUi2(service);
			}
			return new MultiTabEditorServiceUi(service);
		}

		@Override
		public boolean isSupported() {
			return true;
		}
	},

	TABBED {
		public EditorServiceUi createUi(DefaultEditorService service) {
			return new TabbedEditorServiceUi(service);
		}
		
		public String toString() {
			return "Tabs";
		}
	},

	SINGLE_CARD {
		public String toString() {
			return "Single card";
		}

		public EditorServiceUi createUi(DefaultEditorService service) {
			return new CardEditorServiceUi(service);
		}
	},

	FLOATING {
		public EditorServiceUi createUi(DefaultEditorService service) {
			return new MDIEditorServiceUi(service);
		}

		@Override
		public String toString() {
			return "Floating";
		}
	};
	
	public boolean isSupported() {
		return true;
	}
	
	public abstract EditorServiceUi createUi(DefaultEditorService service);

	public static Iterable<EditorServiceUiMode> getSupportedModes() {
		// An EnumSet iterates in declaration order, so callers get the modes in the order declared
		// above.
		EnumSet<EditorServiceUiMode> supportedModes = EnumSet.noneOf(EditorServiceUiMode.class);
		for (EditorServiceUiMode editorServiceUiMode : EditorServiceUiMode.values()) {
			if (editorServiceUiMode.isSupported()) {
				supportedModes.add(editorServiceUiMode);
			}
		}
		return supportedModes;
	}
}
