/*
 * Lets a Guava Predicate over typed row objects act as a Swing RowFilter: each entry's row index
 * is turned into its row object and tested.
 */
package org.alrania.ui.widget.table;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;

import javax.swing.RowFilter;

public final class TypedKongaRowTablePredicate<T, M extends TypedAbstractKongaTableModel<T>> extends RowFilter<M, Integer> {
	
	/** For generics-friendly construction */
	public static final <V, N extends TypedAbstractKongaTableModel<V>> TypedKongaRowTablePredicate<V, N> create(Predicate<? super V> condition) {
		// Lets the compiler infer V and N at the call site.
		return new TypedKongaRowTablePredicate<V, N>(condition);
	}
	
	// members
	
	private final Predicate<? super T> condition;
	
	// lifecycle
	
	public TypedKongaRowTablePredicate(Predicate<? super T> condition) {
		Preconditions.checkNotNull(condition, "condition");
		this.condition = condition;
	}
	
	// RowFilter
	
	@Override
	public boolean include(Entry<? extends M, ? extends Integer> entry) {
		Integer rowIndex = entry.getIdentifier();
		// The entry identifier is used as a model row index; getRowObjectAt casts the row object
		// to T before the predicate sees it.
		T rowObj = entry.getModel().getRowObjectAt(rowIndex);
		return condition.apply(rowObj);
	}
}
