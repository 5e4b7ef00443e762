/*
 * Provides the value editors that a condition form switches between, one per operator value type:
 * no value, single text, from/to range and string list. Each subclass turns its widgets into the
 * matching ConditionValue kind and, in setValue, loads a value of that same kind. Text is trimmed
 * when read, and edits in any editor's widgets are forwarded through fireChangeEvent to registered
 * ChangeListeners. Validation differs by kind: the no-value and single editors always pass, a
 * range needs both ends filled, and a list must not be empty.
 */
package org.alrania.integration.client.ui.connector.mscrm.query.builder;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.List;

import javax.swing.JLabel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;

import org.alrania.application.ui.widget.StringListUi;
import org.alrania.system.ArgCheck;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.input.InputChangeEvent;
import org.alrania.ui.input.InputChangeListener;
import org.alrania.ui.layout.Vertical;
import org.alrania.ui.widget.DocumentContentChangeListener;
import org.alrania.ui.widget.text.KongaTextField;

/**
 * User interface to enter a condition statement's values.
 * See {@link OperatorValueType} for supported types.
 * <p>
 * All text inputs currently define strings.
 */
abstract class ConditionValueUi implements DataEntryUi<ConditionValue> {
	
	public abstract void setValue(ConditionValue value);
	
	/**
	 * Each call returns a new editor; a null type throws NullPointerException at the switch, and
	 * the default branch covers any other constant.
	 */
	public static final ConditionValueUi forType(OperatorValueType type) {
		switch (type) {
		case NO_VALUE:
			return new NoValueUi();
		case SINGLE_VALUE:
			return new SingleValueUi();
		case RANGE:
			return new RangeValueUi();
		case MULTIPLE_VALUES:
			return new MultiValueUi();
			
		default:
			throw new RuntimeException("Unexpected value type: " + type);
		}
	}
	
	/**
	 * The copy-on-write list lets a listener add or remove listeners while fireChangeEvent is
	 * iterating, without a ConcurrentModificationException.
	 */
	private final List<ChangeListener> changeListeners = Lists.newCopyOnWriteArrayList();
	
	public final void addChangeListener(ChangeListener listener) {
		changeListeners.add(listener);
	}
	
	public final void removeChangeListener(ChangeListener listener) {
		changeListeners.remove(listener);
	}
	
	protected final void fireChangeEvent() {
		// Skips creating the event object when no listener is registered.
		if (changeListeners.isEmpty())
			return;
		
		ChangeEvent event = new ChangeEvent(this);
		for (ChangeListener listener : changeListeners)
			listener.stateChanged(event);
	}
	
	/**
	 * Each call returns a new adapter; RangeValueUi shares one adapter between both of its fields,
	 * so an edit in either field fires the same change event.
	 */
	protected final DocumentContentChangeListener documentChangeListener() {
		return new DocumentContentChangeListener() {
			@Override
			public void contentChanged(DocumentEvent e) {
				fireChangeEvent();
			}
		};
	}
	
	
	
	private static class NoValueUi extends ConditionValueUi {
		
		@Override
		public void decorate(UiCanvas canvas) {
			Vertical.Anchor.north(new JLabel("[The selected operator does not take an input value]")).decorate(canvas);
		}
		
		@Override
		public void requestFocus() {
			// do nothing
		}
		
		@Override
		public Optional<ConditionValue> getEnteredValue() {
			// Always the shared NONE constant, which Condition.toString recognises by identity.
			return Optional.<ConditionValue>of(ConditionValue.NONE);
		}
		
		@Override
		public void setValue(ConditionValue value) {
			// Stores nothing; the check only rejects any value other than NONE with
			// IllegalArgumentException.
			Preconditions.checkArgument(value == ConditionValue.NONE, "Only ConditionValue.NONE accepted");
		}
		
		@Override
		public EnteredDataValidation validate() {
			// can never be invalid
			return EnteredDataValidation.OK;
		}
		
		@Override
		public void focusInvalidComonent() {
			// Because validate always returns OK, there is no invalid part to focus, so a call
			// throws.
			throw new UnsupportedOperationException();
		}
		
	}
	
	
	
	private static class SingleValueUi extends ConditionValueUi {
		
		private final KongaTextField textField = new KongaTextField();
		
		public SingleValueUi() {
			textField.setLabel("&Value: ");
			textField.getDocument().addDocumentListener(documentChangeListener());
		}
		
		@Override
		public void decorate(UiCanvas canvas) {
			Vertical.Anchor.north(textField.asUiProvider()).decorate(canvas);
		}
		
		@Override
		public void requestFocus() {
			textField.requestFocusInWindow();
		}
		
		@Override
		public Optional<ConditionValue> getEnteredValue() {
			// Whitespace is trimmed, and an empty field still yields a value: "  abc " becomes
			// "abc", and a blank field becomes "".
			return Optional.<ConditionValue>of(new SingleConditionValue(textField.getText().trim()));
		}
		
		@Override
		public void setValue(ConditionValue value) {
			ArgCheck.checkInstance(value, SingleConditionValue.class);
			String string = ((SingleConditionValue) value).getValue();
			textField.setText(string);
			textField.setCaretPosition(0); // move to beginning, making longer text starts visible
		}
		
		@Override
		public EnteredDataValidation validate() {
			// can never be invalid
			return EnteredDataValidation.OK;
		}
		
		@Override
		public void focusInvalidComonent() {
			throw new UnsupportedOperationException();
		}
		
	}
	
	
	
	private static class RangeValueUi extends ConditionValueUi {
		
		private final KongaTextField fromField = new KongaTextField();
		private final KongaTextField toField = new KongaTextField();
		
		public RangeValueUi() {
			fromField.setLabel("&From: ");
			toField.setLabel("&To: ");
			
			DocumentContentChangeListener listener = documentChangeListener();
			fromField.getDocument().addDocumentListener(listener);
			toField.getDocument().addDocumentListener(listener);
		}
		
		@Override
		public void decorate(UiCanvas canvas) {
			Vertical.Anchor.north(
					Vertical.grid(8).of(fromField.asUiProvider(), toField.asUiProvider()).nonOpaque()
			).decorate(canvas);
		}
		
		@Override
		public void requestFocus() {
			fromField.requestFocusInWindow();
		}
		
		@Override
		public Optional<ConditionValue> getEnteredValue() {
			// Both ends are trimmed and kept in from/to order; blank ends are allowed here and are
			// caught only by validate.
			String from = fromField.getText().trim();
			String to = toField.getText().trim();
			RangeConditionValue value = new RangeConditionValue(from, to);
			return Optional.<ConditionValue>of(value);
		}
		
		@Override
		public void setValue(ConditionValue value) {
			ArgCheck.checkInstance(value, RangeConditionValue.class);
			RangeConditionValue rangeValue = (RangeConditionValue) value;
			fromField.setText(rangeValue.lower());
			fromField.setCaretPosition(0); // move to beginning, making longer text starts visible
			toField.setText(rangeValue.upper());
			toField.setCaretPosition(0); // move to beginning, making longer text starts visible
		}
		
		@Override
		public EnteredDataValidation validate() {
			// From is checked first, so with both fields blank the From message is reported;
			// focusInvalidComonent follows the same order.
			if (hasNoValue(fromField))
				return EnteredDataValidation.error("Please enter a From value.");
			if (hasNoValue(toField))
				return EnteredDataValidation.error("Please enter a To value.");
			
			return EnteredDataValidation.OK;
		}
		
		private boolean hasNoValue(KongaTextField textField) {
			// Whitespace-only text counts as empty, which matches the trimming done in
			// getEnteredValue.
			return textField.getText().trim().isEmpty();
		}
		
		@Override
		public void focusInvalidComonent() {
			if (hasNoValue(fromField))
				fromField.requestFocusInWindow();
			else if (hasNoValue(toField))
				toField.requestFocusInWindow();
		}
		
	}
	

	
	private static class MultiValueUi extends ConditionValueUi {
		
		private final StringListUi stringListUi = new StringListUi();
		
		public MultiValueUi() {
			// List edits are forwarded as change events, in the same way as document edits in the
			// text-based editors.
			stringListUi.asChangeSource().addInputChangeListener(new InputChangeListener() {
				public void inputChanged(InputChangeEvent event) {
					fireChangeEvent();
				}
			});
		}
		
		@Override
		public void decorate(UiCanvas canvas) {
			stringListUi.decorate(canvas);
		}
		
		@Override
		public void requestFocus() {
			stringListUi.requestFocus();
		}
		
		@Override
		public Optional<ConditionValue> getEnteredValue() {
			// Wraps whatever list the widget holds, which may be empty; validate is what rejects
			// an empty list.
			return Optional.<ConditionValue>of(new MultiConditionValue(stringListUi.getStringList()));
		}
		
		@Override
		public void setValue(ConditionValue value) {
			ArgCheck.checkInstance(value, MultiConditionValue.class);
			MultiConditionValue multiValue = (MultiConditionValue) value;
			stringListUi.setStringList(multiValue.getValues());
		}
		
		@Override
		public EnteredDataValidation validate() {
			if (stringListUi.isEmpty())
				return EnteredDataValidation.error("Please enter a value.");
			
			return EnteredDataValidation.OK;
		}
		
		@Override
		public void focusInvalidComonent() {
			// An empty list is the only failing case, so focus simply goes to the list widget.
			requestFocus(); // empty input field...
		}
		
	}
	
}
