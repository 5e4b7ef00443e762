/*
 * Wraps an UndoableEdit and forwards every undo, redo, merge and state call to it, while reading
 * the presentation names from the owning InputField's undo/redo text. Because that text is read on
 * each call and not copied, changing it later renames edits that were already recorded. Both
 * constructor arguments are required and null causes IllegalArgumentException.
 */
package org.alrania.ui.input;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoableEdit;

import org.alrania.ui.resources.UiResourceBundle;

/**
 * Wraps an undoable edit, naming it after the undo/redo presentation of an
 * {@link InputField}.
 */
public class InputFieldUndoableEdit implements UndoableEdit
{
	private final InputField m_inputField;
	private final UndoableEdit m_wrappee;

	public InputFieldUndoableEdit(InputField inputField, UndoableEdit e)
	{
		if (inputField == null)
		{
			throw new IllegalArgumentException("field cannot be null");
		}

		if (e == null)
		{
			throw new IllegalArgumentException("e cannot be null");
		}

		m_inputField = inputField;
		m_wrappee = e;
	}

	@Override
	public boolean addEdit(UndoableEdit anEdit)
	{
		return m_wrappee.addEdit(anEdit);
	}

	@Override
	public boolean canRedo()
	{
		return m_wrappee.canRedo();
	}

	@Override
	public boolean canUndo()
	{
		return m_wrappee.canUndo();
	}

	@Override
	public void die()
	{
		m_wrappee.die();
	}

	@Override
	public String getPresentationName()
	{
		return m_inputField.getUndoRedoPresentation();
	}

	@Override
	public String getRedoPresentationName()
	{
		return getUndoRedoPresentationNameImpl(
				UiResourceBundle.getString("Redo"));
	}

	@Override
	public String getUndoPresentationName()
	{
		return getUndoRedoPresentationNameImpl(
				UiResourceBundle.getString("Undo"));		
	}
	
	/**
	 * Takes the bundle text for the action key and adds a space and the field's presentation; if
	 * the presentation is "Price Change", the result is that text followed by " Price Change". A
	 * null or empty presentation gives the bundle text alone.
	 */
	private String getUndoRedoPresentationNameImpl(String action)
	{
		String presentationName = getPresentationName();
		return isEmpty(presentationName) ?
			action :
			action + " " + presentationName;
	}

	@Override
	public boolean isSignificant()
	{
		return m_wrappee.isSignificant();
	}

	@Override
	public void redo() throws CannotRedoException
	{
		m_wrappee.redo();
	}

	@Override
	public boolean replaceEdit(UndoableEdit anEdit)
	{
		return m_wrappee.replaceEdit(anEdit);
	}

	@Override
	public void undo() throws CannotUndoException
	{
		m_wrappee.undo();
	}
	
	private static boolean isEmpty(String s)
	{
		return (s == null) || (s.length() == 0);
	}
}
