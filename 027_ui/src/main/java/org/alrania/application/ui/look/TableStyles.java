/*
 * Creates table styles from the class names that SupportedLookAndFeel.install registers in
 * UIManager under the narrow, normal and wide keys. Each call builds a new instance. Any failure
 * falls back to a shared style whose methods do nothing.
 */
package org.alrania.application.ui.look;

import javax.swing.JTable;
import javax.swing.UIManager;

import org.alrania.ui.style.TableStyle;
import org.alrania.ui.widget.table.TableGridMode;
import org.alrania.ui.widget.table.renderer.TableRendererPreparer;

public final class TableStyles {
	static final String NARROW = "konga.tablestyle.narrow";
	static final String NORMAL = "konga.tablestyle.normal";
	static final String WIDE = "konga.tablestyle.wide";
	
	private static final TableStyle NO_STYLE = new TableStyle(){
		public void addRendererPreparer(TableRendererPreparer p) {
		}

		@Override
		public void makeOver(JTable t) {
		}

		@Override
		public void setGridMode(TableGridMode mode) {
		}
	};
	
	private TableStyles(){
	}

	public static TableStyle wide() {
		return createStyle(UIManager.getString(WIDE));
	}
	
	public static TableStyle normal() {
		return createStyle(UIManager.getString(NORMAL));
	}
	
	public static TableStyle narrow() {
		return createStyle(UIManager.getString(NARROW));
	}
	
	private static TableStyle createStyle(String className) {
		try {
			// The class needs an accessible no-argument constructor. A missing key gives a null
			// name; that, or any failure to load, construct or cast, is printed and answered with
			// NO_STYLE.
			return (TableStyle) Class.forName(className).newInstance();
		}
		catch (Exception e) {
			e.printStackTrace();
			return NO_STYLE;
		}
	}
	
	public static TableStyle selector(){
		// Selector tables use the normal style with the grid turned off.
		TableStyle style = normal();
		style.setGridMode(TableGridMode.NONE);
		return style;
	}
}
