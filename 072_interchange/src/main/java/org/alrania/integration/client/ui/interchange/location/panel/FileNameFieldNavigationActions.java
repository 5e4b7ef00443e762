/*
 * These actions replace a text component's four word-movement actions so that the caret stops at
 * '.', '-', space, '/' or '\\' instead of at whitespace only. install puts the new actions into
 * the component's action map under the standard DefaultEditorKit keys. Each action works out a
 * target offset, then either extends the selection with moveCaretPosition or moves the caret with
 * setCaretPosition. The document is read in chunks of up to 100 characters through a reused
 * Segment.
 */
package org.alrania.integration.client.ui.interchange.location.panel;

import java.awt.event.ActionEvent;

import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.text.Segment;
import javax.swing.text.TextAction;

/**
 * Navigation and selection actions which stop on ., -, space, or a path
 * separator.
 */
final class FileNameFieldNavigationActions {

	/**
	 * Must be called on each text component that needs the behaviour; it replaces any actions
	 * already mapped under those four keys.
	 */
	public static void install(JTextComponent text) {
		text.getActionMap().put(DefaultEditorKit.nextWordAction, new NextWordAction(false));
		text.getActionMap().put(DefaultEditorKit.selectionNextWordAction, new NextWordAction(true));
		text.getActionMap().put(DefaultEditorKit.previousWordAction, new PreviousWordAction(false));
		text.getActionMap().put(DefaultEditorKit.selectionPreviousWordAction, new PreviousWordAction(true));
	}
	
	private static class NextWordAction extends TextAction {

		private final boolean select;

		public NextWordAction(boolean select) {
			super(DefaultEditorKit.nextWordAction);
			this.select = select;
		}

		@Override
		public void actionPerformed(ActionEvent event) {
			JTextComponent text = getTextComponent(event);
			if (text == null) {
				return;
			}
			try {
				int position = getNextPosition(text);
				if (select) {
					text.moveCaretPosition(position);
				} else {
					text.setCaretPosition(position);
				}
			} catch (BadLocationException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Example: in "ab.cd" with the caret at 0, 'a' is not a break, so the scan starts at 1 and
		 * hits '.' one character in, returning 2, the offset just before the dot. In "ab cd" the
		 * space adds one more, giving 3, the offset just after the space.
		 */
		private int getNextPosition(JTextComponent text) throws BadLocationException {
			Document document = text.getDocument();
			int position = text.getCaretPosition();
			int lastIndex = document.getLength();
			if (position == lastIndex) {
				return position;
			}
			// When the caret sits just before a break, it steps over that single character.
			if (isBreak(document.getText(position, 1).charAt(0))) {
				return position + 1;
			}
			Segment segment = new Segment();
			int index = position + 1;
			int ceiling = nextChunk(index, lastIndex);
			while (index < lastIndex) {
				document.getText(index, ceiling - index, segment);
				int offset = 0;
				for (char c = segment.first();  c != Segment.DONE;  c = segment.next()) {
					if (isBreak(c)) {
						if (c == ' ') {
							offset++; // space changes the destination
						}
						return index + offset;
					}
					offset++;
				}
				index = ceiling + 1;
				ceiling = nextChunk(index, lastIndex);
			}
			// If no break is found, the caret goes to the end of the document.
			return lastIndex;
		}

		/**
		 * Caps the chunk end at lastIndex, so a read never runs past the document.
		 */
		private static int nextChunk(int index, int lastIndex) {
			int ceiling = index + 100;
			return Math.min(ceiling, lastIndex);
		}
	}
	
	private static class PreviousWordAction extends TextAction {

		private final boolean select;

		public PreviousWordAction(boolean select) {
			super(DefaultEditorKit.previousWordAction);
			this.select = select;
		}

		@Override
		public void actionPerformed(ActionEvent event) {
			JTextComponent text = getTextComponent(event);
			if (text == null) {
				return;
			}
			try {
				int position = getPreviousPosition(text);
				if (select) {
					text.moveCaretPosition(position);
				} else {
					text.setCaretPosition(position);
				}
			} catch (BadLocationException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Example: in "ab.cd" with the caret at 5, 'd' is not a break, so the scan reads "ab.c"
		 * backwards and meets '.' after one character, returning 3, just after the dot. A caret at
		 * 0 stays at 0.
		 */
		private int getPreviousPosition(JTextComponent text) throws BadLocationException {
			Document document = text.getDocument();
			int position = text.getCaretPosition();
			if (position == 0) {
				return position;
			}
			char c = document.getText(position - 1, 1).charAt(0);
			// A non-space break just before the caret is stepped over by one. A space instead
			// falls through to the scan, which starts before the space, so the caret jumps to the
			// previous break or to 0.
			if ((isBreak(c)) && (c != ' ')) {
				return position - 1;
			}
			Segment segment = new Segment();
			int index = position - 1;
			int from = previousChunk(index);
			while (index > 0) {
				document.getText(from, index - from, segment);
				int offset = 0;
				for (char d = segment.last();  d != Segment.DONE;  d = segment.previous()) {
					if (isBreak(d)) {
						return index - offset;
					}
					offset++;
				}
				index = from - 1;
				from = previousChunk(index);
			}
			return 0;
		}

		/**
		 * Clamps the chunk start at 0, so the read never begins before the document.
		 */
		private static int previousChunk(int index) {
			index -= 100;
			return Math.max(0, index);
		}
	}

	private static boolean isBreak(char c) {
		return (c == '.')  ||  (c == ' ')  ||  (c == '-')  ||
		       (c == '/')  ||  (c == '\\');
	}

	private FileNameFieldNavigationActions() {
	}
}
