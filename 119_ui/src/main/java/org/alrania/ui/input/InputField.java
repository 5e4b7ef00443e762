/*
 * Base type for a labelled Swing input: it wraps one required component and an optional label,
 * forwards focus and property listeners to the component, and sends input-change and undoable-edit
 * notifications through a ChangeSourceManager. Activation constraints act as a veto: a request to
 * enable or activate becomes false if any constraint fails. updateSilently turns both kinds of
 * notification off while a change runs and then restores them. Subclasses supply makeReadOnly and
 * may override getValue, enabledStateChanged and dispose.
 */
package org.alrania.ui.input;

import com.google.common.base.Preconditions;

import java.awt.Container;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.UndoableEdit;

import org.apache.commons.lang.StringUtils;
import org.alrania.ui.Enablable;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.TwoColumnLayout;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.util.focus.Focusable;
import org.alrania.ui.widget.label.KongaLabel;

public abstract class InputField implements ChangeSource, Enablable, Focusable {

	/**
	 * Not final, because setName can replace it; the undo presentation keeps whatever text it was
	 * given from the constructor's name.
	 */
	private String name;
	private final JLabel label;
	private final JComponent input;
	/**
	 * Starts true and is only changed through setActive, so constraints do not apply until
	 * setActive is called.
	 */
	private boolean active = true;
	
	/**
	 * Stays null when the field is built without a name and setUndoRedoPresentation is never
	 * called.
	 */
	private String m_undoRedoPresentation;
	private final ChangeSourceManager changeManager;
	/**
	 * Kept as a list, so the same constraint can be added twice and is then checked twice.
	 */
	private final List<InputFieldActivationConstraint> activationConstraints;

	/**
	 * Creates an input field for the given JComponent and JLabel. (The label
	 * can be null.)
	 */
	public InputField(String name, 
			JComponent input,
			JLabel label)
	{
		// The input must not be null, because enabling, focus and listener methods all use it
		// directly; the label may be null.
		this.input = Preconditions.checkNotNull(input, "input");
		this.name = name;
		this.label = label;
		
		// Runs after both input and label are assigned, because it links one to the other.
		applyLabelMnemonic(); // set the label as a mnemonic of the input
		
		changeManager = new ChangeSourceManager();
		activationConstraints = new ArrayList<InputFieldActivationConstraint>();

        // Sets a default only for a non-empty name; for example, the name "Price" gives "Price
        // Change".
        if (StringUtils.isNotEmpty(getName())) {
        	setUndoRedoPresentation(getName() + " Change");
        }
	}
	
	/**
	 * When the label is a KongaLabel and the input is a button, it uses setLabelForButton; any
	 * other label uses the standard setLabelFor. A null label is left alone.
	 */
	private void applyLabelMnemonic()
	{
		if (label != null)
		{
			if ((label instanceof KongaLabel) && (input instanceof AbstractButton)) 
			{
				KongaLabel kongaLabel = (KongaLabel) label;
				kongaLabel.setLabelForButton((AbstractButton) input);
			}
			else
			{
				label.setLabelFor(input);
			}
		}
	}

	/**
	 * Returns null by default; subclasses that hold a value override it.
	 */
	public Object getValue()
	{
		return null;
	}
	
	public final String getName() {
		return name;
	}
	
	public final void setName(String newName) {
		this.name = newName;
	}
	
	public final JLabel getLabel() {
		return label;
	}

	public JComponent getInputComponent() {
		return input;
	}
		
	public void setActive(boolean active)
	{
		// The stored flag is filtered by the constraints, so setActive(true) can still leave the
		// field inactive.
		this.active = getEffectiveActiveEnabledValue(active);
	}
	
	public final boolean isActive() 
	{
		return active;
	}

	@Override
	public final void setEnabled(boolean enableSolicited)
	{
		// The requested state may be turned down: with two constraints where the second evaluates
		// false, setEnabled(true) disables both input and label and passes false to
		// enabledStateChanged.
		boolean enableActual = getEffectiveActiveEnabledValue(enableSolicited);
		UiUtils.setEnabled(enableActual, input, label);
		enabledStateChanged(enableActual);
	}

	/**
	 * Empty method intended for subclass overrides. Called when the enable state of the{@link InputField} changes.
	 * @param enableActual whether the field is enabled
	 */
	protected void enabledStateChanged(boolean enableActual) 
	{
		// noop.
	}
	
	@Override
	public final boolean isEnabled()
	{
		// Reads only the input's state, not the label's.
		return input.isEnabled();
	}
	
	public abstract void makeReadOnly();

	public final void addPropertyChangeListener(PropertyChangeListener listener) {
		input.addPropertyChangeListener(listener);
	}
	public final void addPropertyChangeListener(String property, 
			PropertyChangeListener listener) 
	{
		input.addPropertyChangeListener(property, listener);
	}
	public final void removePropertyChangeListener(PropertyChangeListener listener) {
		input.removePropertyChangeListener(listener);
	}
	public final void removePropertyChangeListener(String property, 
			PropertyChangeListener listener) 
	{
		input.removePropertyChangeListener(property, listener);
	}
	
	public final void addInputChangeListener(InputChangeListener listener) {
		changeManager.addInputChangeListener(listener);
	}
	
	public final void removeInputChangeListener(InputChangeListener listener) {
		changeManager.removeInputChangeListener(listener);
	}
	
	protected final void fireInputChangeEvent() {
		// Sends the event with both old and new values null.
		fireInputChangeEvent(null, null);
	}
	
	protected final void fireInputChangeEvent(Object oldValue, Object newValue) {
		// When sending is off, no event object is built at all.
		if (isSendingInputChangeEvents())
		{
			InputChangeEvent e = new InputChangeEvent(
					this,
					this,
					getName(),
					oldValue,
					newValue);
			changeManager.sendChangeEvent(e);
		}
	}
	
	public final boolean isSendingInputChangeEvents() {
		return changeManager.isSendingInputChangeEvents();
	}
	
	public final void setSendInputChangeEvents(boolean sendInputChanges) {
		changeManager.setSendInputChangeEvents(sendInputChanges);
	}
	
	public final void addUndoableEditListener(UndoableEditListener listener) {
		changeManager.addUndoableEditListener(listener);
	}

	public final void removeUndoableEditListener(UndoableEditListener listener) {
		changeManager.removeUndoableEditListener(listener);
	}
	
	protected final void fireUndoableEditHappened(UndoableEdit edit) {
		changeManager.sendUndoableEdit(this, edit);
	}
	
	public boolean isSendingUndoEvents() {
		return changeManager.isSendingUndoEvents();
	}
	
	public final void setSendUndoEvents(boolean sendUndo) {
		changeManager.setSendUndoEvents(sendUndo);
	}
	
	/**
	 * Empty method intended for subclass overrides.
	 */
	public void dispose() 
	{
		// noop.
	}
	
	public final void layoutVertically(Container container)
	{
		BorderLayoutBuilder
			.from(container, 0, 2)
			.north(label)
			.center(input);
	}

	public final void layoutIn(TwoColumnLayout layout)
	{
		layout.addRow(label, input);
	}

	public final void setUndoRedoPresentation(String undoRedoPresentation)
	{
		m_undoRedoPresentation = undoRedoPresentation;
	}
	
	public final String getUndoRedoPresentation()	
	{ 
		return m_undoRedoPresentation; 
	}

	@Override
	public final void requestFocus()
	{
		input.requestFocusInWindow();
	}
	
	public final void addActivationConstraint(
			InputFieldActivationConstraint constraint)
	{
		// Null is rejected here, so the loop in getEffectiveActiveEnabledValue never meets a null
		// entry.
		activationConstraints.add(Preconditions.checkNotNull(constraint));
	}

	public final void removeActivationConstraint(
			InputFieldActivationConstraint constraint)
	{
		// List.remove drops only the first equal entry, so a constraint added twice needs two
		// removals.
		activationConstraints.remove(constraint);
	}
	
	/**
	 * Updates the state of this {@link InputField} using the <code>updater</code>.
	 * The undo and change event states are stored locally, all events are
	 * turned off while the updater runs, and the states are restored after.
	 * @param updater used to make changes to the form
	 */
	public final void updateSilently(
			Runnable updater)
	{
		// Both flags are saved first so that the finally block restores the caller's settings; a
		// nested call therefore puts back the outer call's off state, not on.
		boolean refresh = isSendingInputChangeEvents();
		boolean undo = isSendingUndoEvents();

		try
		{
			// turn all events off
			setSendInputChangeEvents(false);
			setSendUndoEvents(false);

			// execute the updater
			updater.run();
		}
		finally
		{
			// reset the event states
			setSendInputChangeEvents(refresh);
			setSendUndoEvents(undo);
		}
	}
	
	private boolean getEffectiveActiveEnabledValue(
			boolean enableSolicited)
	{
		// Constraints are consulted only for a request of true; a request of false always passes
		// through unchanged.
		if (enableSolicited) {
			for (InputFieldActivationConstraint constraint : activationConstraints) {
				// Stops at the first failing constraint, so later constraints are not evaluated.
				if (!constraint.evaluate()) {
					return false;
				}
			}
		}
		
		return enableSolicited;
	}
	
	@Override
	public final void addFocusListener(FocusListener l) 
	{
		input.addFocusListener(l);
	}
	
	@Override
	public final void removeFocusListener(FocusListener l) 
	{
		input.removeFocusListener(l);
	}
}
