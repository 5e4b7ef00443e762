package org.alrania.ui.event;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Lists;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.Action;

import org.alrania.ui.action.ActionUtils;
import org.alrania.ui.widget.table.KongaTable;
import org.alrania.ui.widget.table.TableColumnMetaData;

/**
 * Utility class for binding a {@code Runnable} or {@code Action} to a Swing
 * component for whenever a double-click occurs on that component. This class is
 * intended to be used for changing a Swing component's behavior on a
 * double-click without having to use a mouse listener adapter inside the
 * component implementation class. The class is generified with the component
 * type so that modifications can be inserted per component type; see {@link
 * KongaTableDoubleClick}.
 *
 * @param	<T>	the component type
 */
public class DoubleClick<T extends Component> {

	//=============
	//  Constants
	//=============

	/**
	 * The list of components to attach a double-click listener to.
	 */
	private final List<T> components = Lists.newArrayList();

	/**
	 * The predicate condition a double-click event must satisfy in order for
	 * the subscribed operation to run.
	 */
	private Predicate<MouseEvent> condition = Predicates.alwaysTrue();

	//==============
	//  Constructor
	//==============

	/**
	 * Creates a new {@code DoubleClick} using the specified component as the
	 * only component to attach a listener to.
	 *
	 * @param	component	the component to attach a listener to
	 */
	private DoubleClick(T component) {
		components.add(component);
	}

	/**
	 * Returns a new {@code DoubleClick} using the specified component.
	 *
	 * @param	component	the component to attach a listener to
	 * @return	the created {@code DoubleClick} object
	 */
	public static <T extends Component> DoubleClick<T> on(T component) {
		return new DoubleClick<T>(Preconditions.checkNotNull(component));
	}

	/**
	 * Returns a new {@code KongaTableDoubleClick} using the specified table.
	 *
	 * @param	table	the table to attach a listener to
	 * @return	the created {@code KongaTableDoubleClick} object
	 */
	public static KongaTableDoubleClick on(KongaTable table) {
		// When the argument's static type is KongaTable, this overload is chosen over on(T), which
		// gives access to inColumn.
		return new KongaTableDoubleClick(Preconditions.checkNotNull(table));
	}

	//================
	//  Object methods
	//================

	/**
	 * Adds another component to attach an action to.
	 *
	 * @param	component	the other component
	 * @return	this object
	 */
	public DoubleClick or(T component) {
		components.add(Preconditions.checkNotNull(component));
		return this;
	}

	/**
	 * Sets a condition to satisfy upon a double-click occurring.
	 *
	 * @param	condition	the condition to check for the operation to be
	 *						performed
	 * @return	this object
	 */
	public DoubleClick when(Predicate<MouseEvent> condition) {
		// This replaces any earlier condition rather than combining with it, so calling when twice
		// keeps only the last condition. inColumn also goes through here.
		this.condition = Preconditions.checkNotNull(condition);
		return this;
	}

	/**
	 * Subcribes a runnable operation upon the configured condition passing.
	 * This method registers the mouse listener to the configured component.
	 *
	 * @param	r	operation to be run
	 */
	public final void toRun(final Runnable r) {
		Preconditions.checkNotNull(r);
		// Each toRun or toInvoke call adds a new listener to every component listed so far.
		// Components added with or afterwards get nothing, and calling twice runs both operations
		// on each double-click.
		registerListener(new MouseActionListener() {
			@Override
			protected void onDoubleClick(MouseEvent e) {
				// The condition field is read at click time, so a later when call also changes
				// listeners that are already registered.
				if (condition.apply(e)) {
					r.run();
				}
			}
		});
	}

	/**
	 * Registers a mouse listener on this object's components.
	 *
	 * @param	l	listener to attach
	 */
	private void registerListener(MouseActionListener l) {
		for (Component component : components) {
			component.addMouseListener(l);
		}
	}

	/**
	 * Subscribes an action upon the configured condition passing. Before the
	 * action is invoked, a check on whether or not the action is enabled is
	 * done. This method registers the mouse listener to the configured
	 * component.
	 *
	 * @param	a	action to be run
	 */
	public final void toInvoke(final Action a) {
		Preconditions.checkNotNull(a);
		registerListener(new MouseActionListener() {
			@Override
			protected void onDoubleClick(MouseEvent e) {
				// A disabled action is skipped without notice, the same way a disabled button
				// ignores clicks.
				if (condition.apply(e) && a.isEnabled()) {
					ActionUtils.run(a, e.getSource(), "actionPerformed");
				}
			}
		});
	}

	/**
	 * Subscribes an action listener upon the configured condition passing. This
	 * method registers the mouse listener to the configured component.
	 *
	 * @param	a	action listener to be invoked
	 */
	public final void toInvoke(final ActionListener a) {
		Preconditions.checkNotNull(a);
		registerListener(new MouseActionListener() {
			@Override
			protected void onDoubleClick(MouseEvent e) {
				if (condition.apply(e)) {
					// The event's source is the clicked component, and its command is
					// "actionPerformed", matching the Action variant.
					a.actionPerformed(new ActionEvent(e.getSource(), ActionEvent.ACTION_PERFORMED, "actionPerformed"));
				}
			}
		});
	}

	/**
	 * Returns the components to attach a listener to.
	 *
	 * @return	the components
	 */
	protected final Iterable<T> components() {
		return components;
	}

	//****************************************************************************
	//*                    K O N G A   T A B L E                                 *
	//****************************************************************************

	/**
	 * {@code DoubleClick} subclass for operating on {@link KongaTable}
	 * components.
	 */
	public static final class KongaTableDoubleClick extends DoubleClick<KongaTable> {

		private KongaTableDoubleClick(KongaTable table) {
			super(table);
		}

		@Override
		public KongaTableDoubleClick or(KongaTable table) {
			// Narrowing the return type keeps inColumn reachable in a chain such as
			// on(table).or(other).inColumn(col).
			super.or(table);
			return this;
		}

		@Override
		public KongaTableDoubleClick when(Predicate<MouseEvent> condition) {
			super.when(condition);
			return this;
		}

		/**
		 * Sets a condition that the double-clicked location is in a table
		 * column.
		 *
		 * @param	column	the column to check for
		 * @return	this object
		 */
		public KongaTableDoubleClick inColumn(TableColumnMetaData column) {
			// Builds one predicate per table registered so far and passes when any of them
			// matches. Tables added with or after this call are not covered.
			List<Predicate<MouseEvent>> conditions = Lists.newArrayList();
			for (KongaTable table : components()) {
				conditions.add(Mouse.inTableColumn(table, column));
			}
			return when(Predicates.or(conditions));
		}
	}
}
