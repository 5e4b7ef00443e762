/*
 * Offers a single choice among enum constants as a row of radio buttons. Options appear in the
 * iteration order of the given values, with the first one preselected. The page is immediately
 * allowed to continue, because a selection always exists.
 */
package org.alrania.application.ui.wizard;

import com.google.common.collect.Iterables;

import java.awt.EventQueue;
import java.util.EnumSet;

import javax.swing.JPanel;

import org.alrania.application.ui.look.WizardStyleSheet;
import org.alrania.ui.Empty;
import org.alrania.ui.MnemonicStringCollection;
import org.alrania.ui.input.RadioButtonGroupPanel;
import org.alrania.ui.widget.panel.InvisiblePanel;

public class EnumSelectionPage<E extends Enum<E>> extends AbstractWizardPage {

	private final RadioButtonGroupPanel<E>	ui;

	public static <F extends Enum<F>> EnumSelectionPage<F> allOf(final Wizard wizard, final String title,
			final Class<F> values) {

		return new EnumSelectionPage<F>(wizard, title, values);
	}

	public static <F extends Enum<F>> EnumSelectionPage<F> of(final Wizard wizard, final String title,
			final Iterable<F> values) {

		return new EnumSelectionPage<F>(wizard, title, values);
	}

	public EnumSelectionPage(final Wizard wizard, final String title, final Class<E> values) {
		// EnumSet.allOf lists every constant in declaration order, so the first declared constant
		// becomes the default.
		this(wizard, title, EnumSet.allOf(values));
	}

	public EnumSelectionPage(final Wizard wizard, final String title, final Iterable<E> values) {
		super(wizard, title);

		ui = createUi(values);
		// Overrides the base constructor's false, because a preselected value already makes the
		// page valid.
		setCanContinue(true);
	}

	private RadioButtonGroupPanel<E> createUi(final Iterable<E> values) {
		final MnemonicStringCollection c = new MnemonicStringCollection();
		final RadioButtonGroupPanel<E> ui = new RadioButtonGroupPanel<E>();
		for (final E value : values) {
			// Each label is the constant's toString passed through a shared
			// MnemonicStringCollection, and the raw string from that result is used as the label.
			ui.addOption(value, c.autoTranslate(value.toString()).getRaw());
		}
		// An empty values iterable makes Iterables.get throw IndexOutOfBoundsException, so at
		// least one constant is required.
		ui.setSelectedValue(Iterables.get(values, 0));
		return ui;
	}
	
	public final E getSelectedValue() {
		return ui.getSelection();
	}
	
	public final void setSelectedValue(final E selected) {
		ui.setSelectedValue(selected);
	}
	
	public final boolean contains(final E compare) {
		return ui.contains(compare);
	}

	@Override
	protected JPanel layoutPage() {
		final WizardPageLayout layout = WizardStyleSheet.emptyPageLayout(getTitle());
		layout.add(wrapUi(), true, false);
		return layout.asNorthBorderLayout();
	}

	private JPanel wrapUi() {
		final JPanel p = InvisiblePanel.of(ui.oneRowLayout());
		p.setBorder(Empty.border(8, 16, 0, 0));
		return p;
	}
	
	@Override
	public final void requestFocus() {
		// The focus request is posted to the event queue instead of being run on the calling
		// thread.
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				ui.requestFocus();
			}
		});
	}
}
