package org.alrania.ui.undo;

import com.google.common.base.Optional;

import javax.annotation.Nullable;
import javax.swing.undo.CompoundEdit;

/**
 * A compound edit that allows the setting of presentation name<br>
 * at construction time.<br>
 * <br>
 *
 */
public final class KongaCompoundEdit extends CompoundEdit
{
	private final Optional<String> presentationName;

	public KongaCompoundEdit()
	{
		this(null);
	}

	public KongaCompoundEdit(@Nullable final String presentationName)
	{
		this.presentationName = Optional.fromNullable(presentationName);
	}

	/**
	 * edits is CompoundEdit's list of added edits. This is true until some edit has been added.
	 */
	public boolean isEmpty()
	{
		return edits.isEmpty();
	}

	@Override
	public String getPresentationName()
	{
		// Falls back to CompoundEdit's name when none was given at construction. The fallback is
		// evaluated on every call.
		return presentationName.or(super.getPresentationName());
	}
}
