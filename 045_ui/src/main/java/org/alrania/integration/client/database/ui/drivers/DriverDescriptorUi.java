/*
 * Wraps a driver descriptor for display in lists and labels. The constructor visits the descriptor
 * once to fix its text and icon: a JDBC driver named X shows "X [JDBC]" with the cup icon, and an
 * ODBC driver named X shows "X [ODBC]" with no icon. Equality and hashing delegate to the wrapped
 * driver, so a fresh wrapper matches an existing list entry.
 */
package org.alrania.integration.client.database.ui.drivers;

import javax.swing.Icon;

import org.alrania.integration.client.database.ui.resources.DatabaseUiResources;
import org.alrania.integration.database.driver.DriverDescriptor;
import org.alrania.integration.database.driver.DriverDescriptorVisitor;
import org.alrania.integration.database.driver.JdbcDriverDescriptor;
import org.alrania.integration.database.driver.OdbcDriverDescriptor;
import org.alrania.ui.MnemonicStringFactory;
import org.alrania.ui.util.decorator.ListDecor;
import org.alrania.ui.util.decorator.ListDecorator;
import org.alrania.ui.widget.Label;
import org.alrania.ui.widget.LabelDecorator;

/**
 * UiWrapper for DriverDescriptor.
 *
 */
public final class DriverDescriptorUi implements ListDecorator, LabelDecorator {

	private final DriverDescriptor driver;
	private final String text;
	private final Icon icon;
	
	public DriverDescriptorUi(DriverDescriptor driver) {
		this.driver = driver;
		TextAndIconGenerator generator = new TextAndIconGenerator();
		// A null driver throws NullPointerException here.
		driver.accept(generator);
		text = generator.text;
		icon = generator.icon;
	}

	@Override
	public void decorate(ListDecor decor, boolean isSelected) {
		decor.setText(text);
		// The tooltip repeats the full text, so text cut off in a narrow list can still be read on
		// hover.
		decor.setToolTip(text);
		decor.setIcon(icon);
	}

	@Override
	public void decorate(Label label) {
		label.setText(MnemonicStringFactory.NO_MNEMONIC_FACTORY.fromString(text));
		label.setToolTip(text);
		label.setIcon(icon);
	}
	
	
	public DriverDescriptor getDriver() {
		return driver;
	}

	@Override
	public String toString() {
		// Returns the bare name without the JDBC or ODBC suffix, so this differs from the
		// displayed text.
		return driver.getName();
	}

	@Override
	public boolean equals(Object other) {
		if (other == this) {
			return true;
		}
		
		if (other instanceof DriverDescriptorUi) {
			// Two wrappers of equal drivers are equal even when they are separate instances, which
			// lets a selection built by toSelection find its list entry.
			return driver.equals(((DriverDescriptorUi) other).driver);
		}
		
		return false;
	}
	
	@Override
	public int hashCode() {
		return driver.hashCode();
	}
	
	
	/**
	 * Carries its results in fields that the constructor reads once accept returns.
	 */
	private static final class TextAndIconGenerator implements DriverDescriptorVisitor {
		
		private String text;
		private Icon icon;
		
		@Override
		public void visit(JdbcDriverDescriptor descriptor) {
			text = descriptor.getName() + " [JDBC]";
			icon = DatabaseUiResources.ICONS.getIcon("JavaCup.16");
		}

		@Override
		public void visit(OdbcDriverDescriptor descriptor) {
			text = descriptor.getName() + " [ODBC]";
			icon = null;
		}
	}
}
