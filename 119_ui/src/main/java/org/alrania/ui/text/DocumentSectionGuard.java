package org.alrania.ui.text;

import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.List;

import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.DocumentFilter;
import javax.swing.text.Position;

/**
 * Installs a DocumentFilter that makes sure the document can't be modified
 * in specified, guarded sections.
 * <p>
 * Insertions inside guarded sections are not allowed.  Removals and replacements are not
 * allowed that intersect with a guarded section.
 * <p>
 * If you want to permit mutating operations after all, just {@linkplain #setActive(boolean)
 * set this guard's active flag} to <code>false</code>.
 * <p>
 * The guard is installed on creation.  To uninstall it, call {@linkplain #uninstall()}.
 */
public class DocumentSectionGuard {
	
	private final AbstractDocument document;
	private final DocumentFilter filter;
	
	/**
	 * Sections hold Position objects rather than ints, so their offsets move with the text when
	 * edits happen before or inside them.
	 */
	private final List<Section> guardedSections = new ArrayList<Section>();
	
	private boolean active;
	
	/**
	 * Creates a new DocumentSectionGuard and installs it in <code>document</code>.
	 * After a successful install the instance's <code>active</code> parameter is set to <code>true</code>.
	 * @param document a javax.swing.text.Document (must be of type javax.swing.text.AbstractDocument)
	 * @throws IllegalArgumentException if <code>document</code> is not an instance of text.AbstractDocument
	 */
	public DocumentSectionGuard(Document document) {
		Preconditions.checkArgument(document instanceof AbstractDocument,
				"A DocumentSectionGuard can only be installed in javax.swing.text.AbstractDocuments");
		this.document = (AbstractDocument) document;
		this.filter = new Filter();
		// A Swing document holds only one DocumentFilter, so this replaces any filter already set.
		this.document.setDocumentFilter(filter);
		active = true;
	}
	
	/**
	 * Returns this guard's active flag.
	 */
	public boolean isActive() {
		return active;
	}
	
	/**
	 * Sets this guard's active flag.<p>
	 * When the guard is inactive, it effectively has no function.
	 * The guard will become operational again when it is activated.
	 * Activating an inactive guard does not lead to any changes --
	 * the document's content won't be changed in any way.
	 * @param active if <code>true</code>, this guard protects all sections added;
	 *               if <code>false</code>, all mutation operations are allowed
	 */
	public void setActive(boolean active) {
		this.active = active;
	}
	
	/**
	 * Uninstalls this guard and leaves the document without a DocumentFilter.
	 */
	public final void uninstall() {
		// Clears whatever filter the document holds now; the active flag and the guarded sections
		// are left unchanged.
		document.setDocumentFilter(null);
	}
	
	/**
	 * Removes all guarded sections of this guard.
	 */
	public final void clear() {
		guardedSections.clear();
	}
	
	/**
	 * Marks a section as guarded.
	 * <p>
	 * The guarded section runs from <code>startOffset+1</code> to <code>endOffset-1</code>;
	 * mutating operations inside it will be denied.
	 * @param startOffset start of affected section
	 * @param endOffset end of affected section
	 * @throws BadLocationException if the given position does not represent a valid location
	 *                              in the associated document
	 */
	public final void guard(int startOffset, int endOffset) throws BadLocationException {
		// The stored span is narrowed by one on each side. For example, guard(10, 20) stores
		// 11..19, so inserts are refused only at offsets 12 through 18. Removals and replacements
		// are refused if they touch 11..19 at all.
		Section section = new Section(
				document.createPosition(startOffset + 1),
				document.createPosition(endOffset - 1));
		guardedSections.add(section);
	}
	
	/**
	 * Determines whether a specified offset lies in a guarded section.
	 * The active flag is not taken into account.
	 * Use clear() to empty the collection of guarded sections.
	 */
	public final boolean isGuarded(int offset) {
		for (Section section : guardedSections) {
			// Both ends are inclusive here, unlike the strict check used for insertions.
			if (offset >= section.start.getOffset()
					&& offset <= section.end.getOffset()) return true;
		}
		return false;
	}
	
	/**
	 * Called when the DocumentFilter enforces the guard
	 * (read: if someone tries to modify a guarded area).
	 * The reported area is one position larger on each side than the guarded section.
	 * @param startOffset the offset where the guarded area begins
	 * @param endOffset the offset where the guarded area ends
	 */
	protected void attemptToMutateGuardedSection(int startOffset, int endOffset) {
		// do nothing
	}
	
	/**
	 * An implementation of the DocumentFilter class that makes sure the document cannot be modified
	 * in specified sections.
	 */
	private class Filter extends DocumentFilter {
		
		@Override
		public void insertString(FilterBypass filterBypass, int offset, String string, AttributeSet attrSet)
				throws BadLocationException {
			// A refused edit is dropped silently: the call returns normally and throws nothing.
			if (isInsertAllowed(offset))
				super.insertString(filterBypass, offset, string, attrSet);
		}
				
		@Override
		public void remove(FilterBypass filterBypass, int offset, int length) throws BadLocationException {
			if (isRemoveAllowed(offset, length))
				super.remove(filterBypass, offset, length);
		}
		
		private boolean isRemoveAllowed(int startOffset, int length) {
			if (active) return isUnprotected(startOffset, startOffset + length);
			else return true;
		}
		
		private boolean isUnprotected(int startOffset, int endOffset) {
			for (Section section : guardedSections) {
				// The range counts as overlapping even if it only touches a stored end. Removing
				// offset 9 with length 2 (range 9..11) is refused for a section stored as 11..19.
				if (startOffset <= section.end.getOffset()
						&& endOffset >= section.start.getOffset()) {
					// Only the first matching section is reported, even if the range touches
					// several.
					reportEnforcement(section);
					return false;
				}
			}
			return true;
		}
		
		@Override
		public void replace(FilterBypass filterBypass, int offset, int length, String text, AttributeSet attrs)
				throws BadLocationException {
			// A zero-length replace at the stored section start is refused by the range test,
			// while insertString at that same offset passes isInsertAllowed.
			if (isMutationAllowed(offset, length))
				super.replace(filterBypass, offset, length, text, attrs);
		}
		
		private boolean isInsertAllowed(int offset) {
			if (active) {
				for (Section section : guardedSections) {
					// Strict comparisons: inserting exactly at the stored start or end offset is
					// allowed.
					if (offset > section.start.getOffset() && offset < section.end.getOffset()) {
						reportEnforcement(section);
						return false;
					}
				}
			}
			return true;
		}
		
		private boolean isMutationAllowed(int offset, int length) {
			if (active) return isUnprotected(offset, offset + length);
			else return true;
		}
		
		private void reportEnforcement(final Section section) {
			// Widens by one on each side, so the reported offsets match the ones given to guard()
			// if no edit has shifted the section.
			attemptToMutateGuardedSection(
					section.start.getOffset() - 1,
					section.end.getOffset() + 1);
		}
	}
	
	/**
	 * Holds start and end position of
	 * a guarded (not modifiable) section.
	 */
	private final static class Section {
		public final Position start;
		public final Position end;

		public Section(Position startPos, Position endPos) {
			this.start = startPos;
			this.end = endPos;
		}
		
		@Override
		public String toString() {
			return "[" + start + ", " + end + "]";
		}
	}
}
