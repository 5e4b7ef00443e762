/*
 * Adapts a Swing text component to search and replace by handing the work to a string-based
 * SearchAndReplaceTextTarget built from a slice of the document text. The offset field holds the
 * document position where that slice begins, so positions from the worker are shifted into
 * document positions and back. The worker is kept while the search parameters stay equal, so
 * repeated searches step through matches. A caret and document listener drops it on any outside
 * change. Found matches are shown by selecting them, with the listener blocked during this class's
 * own caret moves and edits so those do not drop the worker.
 */
package org.alrania.ui.util.find;

import com.google.common.base.Objects;
import com.google.common.collect.Lists;

import java.util.List;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentEvent;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

import org.alrania.ui.text.DocumentUtils;
import org.alrania.ui.widget.DocumentContentChangeListener;
import org.alrania.util.Interval;
import org.alrania.util.IntervalFactory;

/**
 * A searchable and replaceable text component.
 */
public final class SearchAndReplaceTextComponentTarget implements SearchAndReplaceTarget {

	private final JTextComponent textComponent;
	private final TextComponentListener textListener;

	/**
	 * Null means the next search builds a new worker from the current selection; the listener sets
	 * it to null on outside caret or text changes.
	 */
	private SearchAndReplaceTextTarget worker;
	private TextSearchParameters currentParams;
	/**
	 * Document position of character 0 of the worker's text, added to worker positions to get
	 * document positions.
	 */
	private int offset;

	/**
	 * Creates a new instance of this object.
	 * 
	 * @param textComponent text component
	 */
	public SearchAndReplaceTextComponentTarget(JTextComponent textComponent) {
		this.textComponent = textComponent;
		
		textListener = new TextComponentListener();
		textComponent.getDocument().addDocumentListener(textListener);
		textComponent.addCaretListener(textListener);
	}

	// implements SearchTarget
	@Override
	public Match nextMatch(TextSearchParameters params) {
		TextSearchMatch match = getWorker(params).nextMatch(params);
		
		// When the slice holds no further match and wrapping is on, the search restarts over the
		// whole document.
		if (match == null && params.isWrap()) {
			match = wrapSearch(params);
		}
		if (match != null) {
			highlightMatch(match);
			// The returned match is in document positions; replace shifts it back by the same
			// offset.
			return match.shiftStart(offset);
		}
		return null;
	}

	private SearchAndReplaceTextTarget getWorker(TextSearchParameters params) {
		if (isNewWorkerNeeded(params)) {
			worker = createNewWorker(params);
			currentParams = params;
		}
		return worker;
	}

	private boolean isNewWorkerNeeded(TextSearchParameters params) {
		if (worker == null) {
			return true;
		}
		// Equal parameters keep the worker, so the search goes on from its last match instead of
		// restarting at the selection.
		return !Objects.equal(params, currentParams);
	}

	private SearchAndReplaceTextTarget createNewWorker(TextSearchParameters params) {
		String textToSearch = getTextToSearch(params);
		return new SearchAndReplaceTextTarget(textToSearch);
	}

	private String getTextToSearch(TextSearchParameters params) {
		Document document = textComponent.getDocument();
		if (params.getDirection() == SearchDirection.DOWN) {
			// For example, with text selected from 10 to 14 in a 30-character document, the slice
			// is characters 14 to 29 and offset is 14, so a worker match at 3 is document position
			// 17.
			offset = textComponent.getSelectionEnd();
			return DocumentUtils.getText(document, offset, document.getLength() - offset);
		}
		// Searching up, the slice ends at the selection start, so the selected text cannot be
		// found again, and it begins at the document start, so the offset is 0.
		offset = 0;
		return DocumentUtils.getText(document, 0, textComponent.getSelectionStart());
	}

	private TextSearchMatch wrapSearch(TextSearchParameters params) {
		worker = getWorkerForWrappedSearch();
		return worker.nextMatch(params);
	}

	private SearchAndReplaceTextTarget getWorkerForWrappedSearch() {
		// The wrapped worker holds the whole document with no match yet, so down starts from
		// position 0 and up from the last character.
		offset = 0;
		Document document = textComponent.getDocument();
		String text = DocumentUtils.getText(document, 0, document.getLength());
		return new SearchAndReplaceTextTarget(text);
	}

	private void highlightMatch(Interval match) {
		int start = match.startsAt() + offset;
		int end = start + match.length();
		
		// Blocking stops these caret moves from discarding the worker; setting then moving the
		// caret selects the range from start to end.
		textListener.blocked = true;
		
		textComponent.setCaretPosition(start);
		textComponent.moveCaretPosition(end);
		
		textListener.blocked = false;
	}

	// implements SearchAndReplaceTarget
	@Override
	public void replace(Match match, String replacement) {
		// Converting to worker positions first is needed because highlightMatch adds the offset
		// again, so the selection lands on the document range.
		TextSearchMatch textMatch = ((TextSearchMatch) match).shiftStart(-offset);
		highlightMatch(textMatch);

		textListener.blocked = true;
		
		textComponent.replaceSelection(replacement);
		// Searching down, the slice start moves by the length difference, as the worker still holds
		// the replaced text. For example, replacing 5 characters with 2 moves it back by 3, and it
		// may go below 0.
		if (currentParams.getDirection() == SearchDirection.DOWN) {
			offset += replacement.length() - textMatch.length();
		}
		
		textListener.blocked = false;
	}

	// implements SearchAndReplaceTarget
	@Override
	public List<TextSearchMatch> replaceAll(TextSearchParameters params) {
		// Replace all always runs down over the whole text, whatever direction was asked for.
		currentParams = params.newDirection(SearchDirection.DOWN);

		String text = textComponent.getText();
		worker = new SearchAndReplaceTextTarget(text);
		offset = 0;
		List<TextSearchMatch> matches = worker.replaceAll(currentParams);
		
		String newText = worker.getText();
		// The component text is only set when a replacement changed it; the last match's start is
		// already a position in the new text, because earlier replacements were made before it was
		// found.
		if (!newText.equals(text)) {
			textComponent.setText(newText);
			
			TextSearchMatch lastMatch = matches.get(matches.size() - 1);
			int replaceLength = params.getReplaceString().length();
			highlightMatch(IntervalFactory.fromStartAndLength(lastMatch.startsAt(), replaceLength));
		}

		if (offset == 0) {
			return matches;
		}
		return applyOffset(matches);
	}

	private List<TextSearchMatch> applyOffset(List<TextSearchMatch> matches) {
		List<TextSearchMatch> done = Lists.newArrayList();
		for (TextSearchMatch match : matches) {
			done.add(match.shiftStart(offset));
		}
		return done;
	}

	/**
	 * Each caret move or content change outside a blocked section drops the worker, so the next
	 * search starts again from the current selection.
	 */
	private class TextComponentListener extends DocumentContentChangeListener implements CaretListener {

		public boolean blocked;
		
		@Override
		public void caretUpdate(CaretEvent event) {
			updateTarget();
		}

		@Override
		public void contentChanged(DocumentEvent event) {
			updateTarget();
		}

		private void updateTarget() {
			if (!blocked) {
				SearchAndReplaceTextComponentTarget.this.worker = null;
			}
		}
	}
}
