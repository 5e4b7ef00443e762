/*
 * Shows completion tokens in a drop-down list window placed at the caret of a text component, and
 * passes the chosen token to a receiver. display creates the list and its window on the first
 * call, then adds a key dispatcher to the focus manager and an outside-click listener, so the list
 * works while focus stays in the text component; hide removes both and disposes the windows. Enter
 * or Tab runs the selection action, Delete asks the context to remove the token, Escape closes the
 * list, and other keys can move the selection. 300 ms after the selection last changed, an info
 * window opens beside the list if the token has info text.
 */
package org.alrania.ui.text.contentassist;

import com.google.common.base.Predicate;

import java.awt.EventQueue;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JWindow;
import javax.swing.KeyStroke;
import javax.swing.ListModel;
import javax.swing.Timer;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

import org.alrania.collections.Pair;
import org.alrania.system.Disposable;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.action.ActionUtils;
import org.alrania.ui.selection.AbstractSelectionAction;
import org.alrania.ui.selection.OrderedSelection;
import org.alrania.ui.selection.SelectionAction;
import org.alrania.ui.selection.SelectionChangedEvent;
import org.alrania.ui.selection.SelectionListener;
import org.alrania.ui.util.KeyUtils;
import org.alrania.ui.util.decorator.DefaultListDecorRenderer;
import org.alrania.ui.util.focus.FocusUtils;
import org.alrania.ui.widget.ComponentDropDownWindow;
import org.alrania.ui.widget.OutsideWindowMouseClickListener;
import org.alrania.ui.widget.list.DefaultKongaListFactory;
import org.alrania.ui.widget.list.KongaList;
import org.alrania.ui.widget.list.KongaListFactory;
import org.alrania.ui.widget.list.ListFactory;
import org.alrania.ui.widget.list.ListSelectionMode;
import org.alrania.ui.widget.list.ListUtils;

final class TokenChooserListUi {

	/**
	 * Width cap, in characters, for the prototype cell when setMaxWidth was given zero or less.
	 */
	static final int DEFAULT_MAX_WIDTH = 50;

	private final JTextComponent trigger;
	private final Receiver<CompletionToken> callback;

	private final SelectionAction selectionAction;

	/**
	 * Set by each display call and used when deleting a token.
	 */
	private CompletionContext context;
	
	private KongaList tokenList;
	private ListFactory listFactory;
	private JWindow listPopup;
	private TokenInfoWindow infoPopup;
	private Disposable outsideMouseListener;

	/**
	 * Read only when the popup window is first created, so later changes have no effect on it.
	 */
	private boolean trackWidthOfTrigger;
	private KeyEventDispatcher nonFocusKeyHandler;

	private int maxCharsWidth;
	/**
	 * Passed to the list when it is created; also lets typed characters reach the text component
	 * instead of the list.
	 */
	private boolean isTransient;
	private boolean autoSelectFirstToken;
	
	public TokenChooserListUi( JTextComponent trigger, Receiver<CompletionToken> callback ) {
		this.trigger = trigger;
		this.callback = callback;
		selectionAction = new SelectionActionImpl();
	}
	
	public void setAutoSelectFirstToken( boolean autoSelectFirstToken ) {
		this.autoSelectFirstToken = autoSelectFirstToken;
	}
	
	public void display( CompletionContext context, CompletionToken[] tokens ) {
		// Calls while the list is shown are ignored, so the open list keeps its context and
		// tokens.
		if( isVisible() ) {
			return;
		}

		this.context = context;
		// The list and its window are built on the first call only; later calls reuse them and
		// ignore the tokens argument, whose contents setTokens changes instead.
		if( tokenList == null ) {
			tokenList = createTokenList( tokens );
			listPopup = createListPopup();
		}

		// The text component keeps focus, so keys are caught on the focus manager before they
		// reach it; hide must remove this dispatcher, or it keeps consuming keys after the list
		// closes.
		nonFocusKeyHandler = new NonFocusKeyHandler();
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(nonFocusKeyHandler);

		// A new listener is created for each opening and disposed in hide.
		outsideMouseListener = new OutsideMouseListener();
		listPopup.setVisible(true);
	}

	private boolean isVisible() {
		return listPopup != null && listPopup.isVisible();
	}
	
	private KongaList createTokenList( CompletionToken[] tokens ) {
		return createListImpl(createListModel(tokens));
	}

	private DefaultListModel createListModel( CompletionToken[] tokens ) {
		DefaultListModel model = new DefaultListModel();
		for( CompletionToken token : tokens ) {
			model.addElement(new CompletionTokenUi(token));
		}
		return model;
	}

	private KongaList createListImpl( ListModel model ) {
		KongaListFactory factory = new DefaultKongaListFactory() {
			protected JList createEmptyList() {
				// A custom list factory, if set, supplies the JList. Either way the list is made
				// unfocusable, so focus stays in the text component and Tab is not used for focus
				// traversal.
				JList list = (listFactory != null) ? listFactory.newList() : super.createEmptyList();
				list.setFocusable(false);
				list.setFocusTraversalKeysEnabled(false);
				return list;
			}
		};
		factory.setCellRenderer(new DefaultListDecorRenderer());
		// Two spare rows beyond the token count, capped at 20: 5 tokens give 7 rows, 30 give 20.
		factory.setVisibleRowCount(Math.min(20, model.getSize() + 2));
		factory.setSelectionMode(ListSelectionMode.SINGLE_SELECTION);
		setPrototypeCellValue(factory, model);

		KongaList list = factory.newList(model);
		list.setTransient(isTransient);
		list.setDefaultAction(selectionAction);
		list.addSelectionListener(new SelectedTokenListener());
		return list;
	}

	private void setPrototypeCellValue( KongaListFactory factory, ListModel model ) {
		int maxLength = maxCharsWidth > 0 ? maxCharsWidth : DEFAULT_MAX_WIDTH;
		int listItemMaxLength = getModelItemMaxLength(model);
		// The longest display value plus 4 characters, capped by the maximum. With no maximum set,
		// a 12-character value gives 16, and a 70-character value gives 50. An empty model gives
		// -1 + 4 = 3.
		int listItemWidth = Math.min(maxLength, listItemMaxLength + 4);

		StringBuilder buf = new StringBuilder();
		for( int i = 0; i < listItemWidth; i++ ) {
			buf.append("X");
		}
		
		factory.setPrototypeValue(buf);
	}

	private int getModelItemMaxLength( ListModel model ) {
		// Stays -1 for an empty model.
		int result = -1;
		for( int i = 0, size = model.getSize(); i < size; i++ ) {
			CompletionTokenUi token = (CompletionTokenUi) model.getElementAt(i);
			int curLength = token.getDisplayValue().length();
			if( curLength > result ) {
				result = curLength;
			}
		}
		return result;
	}

	private JWindow createListPopup() {
		ListPopup popup = new ListPopup();
		popup.setTrackWidthOfOwner(trackWidthOfTrigger);
		return popup.buildWindow();
	}

	/**
	 * returnFocus is true for Escape, for a deletion that empties the list and for an empty token
	 * update; selection and outside clicks pass false.
	 */
	public void hide( final boolean returnFocus) {
		if( !isVisible() ) {
			return;
		}

		if( nonFocusKeyHandler != null ) {
			KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(nonFocusKeyHandler);
			nonFocusKeyHandler = null;
		}

		if( outsideMouseListener != null ) {
			outsideMouseListener.dispose();
		}

		listPopup.dispose();
		if( infoPopup != null ) {
			infoPopup.dispose();
			infoPopup = null;
		}

		if( returnFocus ) {
			restoreFocus();
		}
	}
	
	private void restoreFocus() {
		FocusUtils.changeFocusAcrossWindows(trigger, 100);
	}
	
	/**
	 * The new model is built on the calling thread, but it is installed later on the event queue.
	 * An empty array closes the list and returns focus rather than showing an empty list.
	 */
	public void setTokens( CompletionToken[] tokens ) {
		Runnable runnable;
		
		if( tokens.length > 0 ) {
			final DefaultListModel model = createListModel(tokens);
			runnable = new Runnable() {
				public void run() {
					tokenList.setModel(model);
					if (autoSelectFirstToken) {
						tokenList.selectFirst();
					}
				}
			};
		} else {
			runnable = new Runnable() {
				public void run() {
					hide(true);
				}
			};
		}

		EventQueue.invokeLater(runnable);
	}

	public void setListFactory( ListFactory listFactory ) {
		this.listFactory = listFactory;
	}
	
	public void setTrackWidthOfTrigger( boolean trackWidthOfTrigger ) {
		this.trackWidthOfTrigger = trackWidthOfTrigger;
	}

	public void setMaxWidth( int maxCharsWidth ) {
		this.maxCharsWidth = maxCharsWidth;
	}

	public void setTransient( boolean isTransient ) {
		this.isTransient = isTransient;
	}

	private void deleteSelectedToken() {
		CompletionToken selectedToken = getSelectedToken();
		if( selectedToken == null ) {
			return;
		}

		// The row is removed only if the context accepted the deletion; removing the last row
		// closes the list.
		if( context.delete(selectedToken) ) {
			ListUtils.deleteSelectedIndeces(tokenList);
			if( tokenList.getModel().getSize() == 0 ) {
				hide(true);
			}
		}
	}

	private CompletionToken getSelectedToken() {
		OrderedSelection selection = tokenList.getSelection();
		// Only a selection of exactly one CompletionToken counts; anything else gives null.
		if( selection.size() == 1 && selection.head() instanceof CompletionToken ) {
			return (CompletionToken) selection.head();
		}
		return null;
	}
	
	/**
	 * Default action of the list and target of Enter and Tab. It passes the selected token, if
	 * there is one, to the callback, then hides without returning focus even when nothing was
	 * selected.
	 */
	private final class SelectionActionImpl extends AbstractSelectionAction {
		
		public void actionPerformed( java.awt.event.ActionEvent evt ) {
			CompletionToken token = getSelectedToken();
			if( token != null ) {
				callback.handle(token);
			}
			hide(false);
		}
		
	}
	
	private class ListPopup extends ComponentDropDownWindow {
	
		public ListPopup() {
			super(trigger, tokenList);
		}
		
		@Override
		protected void onWindowOpened() {
			// Deferred on the event queue so the first token is selected after the window has
			// finished opening.
			Runnable runnable = new Runnable() {
				public void run() {
					if (autoSelectFirstToken) {
						tokenList.selectFirst();
					}
				}
			};
			EventQueue.invokeLater(runnable);
		}
		
		@Override
		protected Point getFreeBoundsLocation() {
			// Places the popup at the caret's view position; if the caret offset cannot be mapped,
			// the window's default placement is used.
			try {
				return trigger.modelToView(trigger.getCaretPosition()).getLocation();
			} catch (BadLocationException badLocationEx) {
				return super.getFreeBoundsLocation();
			}
		}

	}
	
	/**
	 * Shows info only after the selection has stayed unchanged for 300 ms, so moving quickly
	 * through the list does not refresh the info window at every step.
	 */
	private final class SelectedTokenListener implements SelectionListener, ActionListener {

		private Timer timer;
		
		public void selectionChanged( SelectionChangedEvent evt ) {
			// Each change restarts the single one-shot timer; the first change creates it.
			if( timer != null ) {
				timer.restart();
			}
			
			if( timer == null ) {
				timer = new Timer(300, this);
				timer.setRepeats(false);
				timer.start();
			}
		}
		
		public void actionPerformed( ActionEvent evt ) {
			// The timer can fire after the list was hidden; nothing is shown then.
			if( !listPopup.isVisible() ) {
				return;
			}
			
			CompletionToken token = getSelectedToken();
			if( token != null ) {
				displayInfo(token);
			}
		}

		private void displayInfo( CompletionToken token ) {
			String info = token.getInfo();
			if( info == null || info.length() == 0 ) {
				return;
			}

			// The info pane renders HTML, so plain text is wrapped unless it already starts with
			// <html> in any letter case; "Returns a count" becomes "<html>Returns a count</html>".
			if( !info.toLowerCase().startsWith("<html>") ) {
				info = "<html>" + info + "</html>";
			}
			
			displayInfoText(info);
		}

		private void displayInfoText( String info ) {
			// Created once for each opening and then reused; hide disposes it and sets it to null,
			// so the next opening creates a new one.
			if( infoPopup == null ) {
				infoPopup = new TokenInfoWindow(listPopup, info);
				infoPopup.show();
			} else {
				infoPopup.setNewInfo(info);
				infoPopup.show();
			}
		}

	}

	private final class OutsideMouseListener extends OutsideWindowMouseClickListener {

		public OutsideMouseListener() {
			super(listPopup);
			// A click on the info window, within the given pixel offset, does not count as
			// outside, so the list stays open while the user reads or scrolls the info.
			addSafeZone(new Predicate<Pair<Point, Integer>>() {
				public boolean apply( Pair<Point, Integer> pair ) {
					Point point = pair.first;
					int offset = pair.second;
					return (infoPopup != null) && infoPopup.contains(point, offset);
				}
			});
		}

		protected void onOutsideClick() {
			hide(false);
		}
		
	}
	
	private final class NonFocusKeyHandler implements KeyEventDispatcher {

		public boolean dispatchKeyEvent( KeyEvent evt ) {
			KeyStroke keyStroke = KeyStroke.getKeyStrokeForEvent(evt);
			boolean result = false;

			// Returning true consumes the event, so the text component does not act on these keys
			// while the list is open.
			if( keyStroke.equals(KeyUtils.ENTER) || keyStroke.equals(KeyUtils.TAB) ) {
				ActionUtils.run(
						selectionAction, tokenList, (String) selectionAction.getValue(Action.ACTION_COMMAND_KEY));
				result = true;
			} else if( keyStroke.equals(KeyUtils.DELETE) ) {
				deleteSelectedToken();
				result = true;
			} else if( keyStroke.equals(KeyUtils.ESCAPE) ) {
				hide(true);
				result = true;
			} else if( handlePossibleNavigationKey(evt) ) {
				result = true;
			}

			return result;
		}

		private boolean handlePossibleNavigationKey( KeyEvent evt ) {
			// In transient mode typed characters are left to the text component, so typing keeps
			// editing the document.
			if( isTransient && isTypedCharacter(evt) ) {
				return false;
			}

			// Other keys go to the list; if it used the key, the new selection is scrolled into
			// view.
			boolean processed = tokenList.processKeyEvent(evt);
			if( processed ) {
				tokenList.ensureSelectedIndexVisible();
			}
			return processed;
		}

		private boolean isTypedCharacter( KeyEvent evt ) {
			// Only KEY_TYPED events that carry a real character count.
			return (evt.getID() == KeyEvent.KEY_TYPED) && (evt.getKeyChar() != '\0');
		}

	}
	
}
