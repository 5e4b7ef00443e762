/*
 * Shows editors either as tabs in a single tabbed pane or in separate detached windows, and tracks
 * which of them is the active editor. editorsInTabPane mirrors the tab order index for index, and
 * each tab's panel gets a FocusRoot registered with the application focus manager until its tab is
 * removed. A detached editor that was last focused takes precedence over the selected tab; gaining
 * focus in a tab panel clears it again. Tab selection changes, close requests, drag reordering and
 * Ctrl+digit keys all arrive through the inner classes, which update these structures and then
 * call back into the editor service to close editors or fire the active-editor-changed event.
 */
package org.alrania.application.ui.window.editor.service;

import com.google.common.collect.Maps;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.alrania.application.ui.ApplicationUi;
import org.alrania.application.ui.look.Colors;
import org.alrania.application.ui.window.WindowElementState;
import org.alrania.application.ui.window.editor.Editor;
import org.alrania.application.ui.window.editor.EditorService;
import org.alrania.application.ui.window.editor.QuickSwitchEditorWindow;
import org.alrania.system.Disposable;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.util.KeyUtils;
import org.alrania.ui.widget.tabbedpane.KongaTabbedPane;
import org.alrania.ui.widget.tabbedpane.KongaTabbedPaneCloseEvent;
import org.alrania.ui.widget.tabbedpane.KongaTabbedPaneCloseHandler;
import org.alrania.ui.widget.tabbedpane.TabReorderHandler;

final class TabbedEditorServiceUi extends AbstractEditorServiceUi implements EditorServiceUi {
	
	private final KongaTabbedPane tabPane;
	/**
	 * Identity map keyed by editor, so lookups compare with == just as isAttached does; each value
	 * is the window showing that editor.
	 */
	private final Map<Editor, DetachedEditorUi> detachedEditors;
	/**
	 * When non-null, getActiveEditor returns this instead of the selected tab.
	 */
	private Editor activeDetachedEditor;
	
	/**
	 * Element i is the editor shown in tab i, so every insertion, removal or move must change this
	 * list and the tab pane together.
	 */
	private final List<Editor> editorsInTabPane = new ArrayList<>();
	
	private final TabbedPaneListener tabPaneListener;
	/**
	 * Holds the focus root of each attached editor's tab panel so it can be unregistered when the
	 * tab goes away.
	 */
	private final Map<Editor, FocusRoot> focusRoots;
	
	private final TabNotificationService notifications;
	
	public TabbedEditorServiceUi(final DefaultEditorService service) {
		super(service);
		detachedEditors = Maps.newIdentityHashMap();
		focusRoots      = Maps.newIdentityHashMap();
		tabPane         = createUI();
		tabPaneListener = new TabbedPaneListener();
		tabPane.setCloseHandler(tabPaneListener);
		tabPane.addChangeListener(tabPaneListener);
		notifications   = new Notifications(service);
	}
	
	@Override
	public void decorate(final UiCanvas canvas) {
		tabPane.decorate(canvas);
	}
	
	@Override
	public void requestFocus() {
		tabPane.requestFocus();
	}
	
	@Override
	public void addEditor(final Editor editor) {
		// An index of -1 appends the tab after all existing ones.
		addEditorToTabbedPane(editor, -1);
	}
	
	private void addEditorToTabbedPane(final Editor editor, int index) {
		if (index == -1) {
			index = editorsInTabPane.size();
		}
		// The list is updated before the tab is inserted: if the pane fires a change event while
		// inserting, updateEditorStates reads this list by tab index and must already find the new
		// editor.
		editorsInTabPane.add(index, editor);
		final JPanel panel = BorderLayoutBuilder.fillWith(editor);
		tabPane.insertTab(editor.getTitle(), editor.getSmallIcon(), panel, /*tooltip*/null, index);
		// Registering the panel as a focus root lets focus moving into this tab clear any active
		// detached editor.
		final FocusRoot root = new FocusRoot(panel);
		root.activate();
		focusRoots.put(editor, root);
	}
	
	@Override
	public Editor getActiveEditor() {
		if (activeDetachedEditor != null) {
			return activeDetachedEditor;
		}
		return getSelectedAttachedEditor();
	}
	
	/**
	 * Returns null when no tab is selected (index -1) or when the index lies outside the list.
	 */
	private Editor getSelectedAttachedEditor() {
		final int selectedIndex = tabPane.getSelectedIndex();
		return isValidIndex(selectedIndex)
			? editorsInTabPane.get(selectedIndex)
			: null;
	}
	
	private boolean isValidIndex(final int index) {
		return index >= 0 && index < editorsInTabPane.size();
	}
	
	@Override
	public boolean isDisplayingEditor(final Editor editor) {
		return isDetached(editor) || isAttached(editor);
	}
	
	private boolean isDetached(final Editor editor) {
		return detachedEditors.containsKey(editor);
	}
	
	private boolean isAttached(final Editor browser) {
		for (final Editor b : editorsInTabPane) {
			if (b == browser) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public void selectEditor(final Editor editor) {
		selectEditorImpl(editor, /*notify*/false);
	}
	
	/**
	 * Detached editors have no tab, so there is nothing to select. When notify is set, the
	 * listener is called directly, because setting the index that is already selected may raise no
	 * change event, yet states and listeners still need updating after a removal.
	 */
	private void selectEditorImpl(final Editor editor, final boolean notify) {
		if (isDetached(editor)) {
			return;
		}
		for (int i = 0, size = editorsInTabPane.size(); i < size; i++) {
			final Editor b = editorsInTabPane.get(i);
			if (b == editor) {
				tabPane.setSelectedIndex(i);
				if (notify) {
					// fire the change event explicitly
					tabPaneListener.stateChanged(null);
				}
				break;
			}
		}
	}
	
	@Override
	public int getNumberOfOpenEditors() {
		// Counts tabs plus detached windows, so an editor is never counted in both.
		return tabPane.getTabCount() + detachedEditors.size();
	}
	
	@Override
	public List<Editor> getOpenEditors() {
		// Attached editors come first in tab order, followed by detached ones in the identity
		// map's iteration order.
		final List<Editor> editors = new ArrayList<>(editorsInTabPane);
		for (final Editor editor : detachedEditors.keySet()) {
			editors.add(editor);
		}
		return editors;
	}
	
	@Override
	public void updateTitleAndIcon(final Editor editor) {
		// An index of -1 means the editor has no tab; if it is not detached either, nothing is
		// updated.
		final int tabIndex = getTabIndex(editor);
		if (tabIndex >= 0) {
			tabPane.setTitleAt(tabIndex, editor.getTitle());
			tabPane.setIconAt(tabIndex, editor.getSmallIcon());
		} else if (isDetached(editor)) {
			final DetachedEditorUi ui = detachedEditors.get(editor);
			ui.updateTitle();
		}
	}
	
	private int getTabIndex(final Editor editor) {
		return editorsInTabPane.indexOf(editor);
	}
	
	@Override
	public void removeEditor(final Editor editor, final Editor editorToSelect) {
		if (isDetached(editor)) {
			closeDetachedEditor(editor);
		} else {
			closeAttachedEditor(editor);
		}
		if (editorToSelect != null) {
			selectEditorImpl(editorToSelect, /*notify*/true);
		}
	}
	
	private void closeDetachedEditor(final Editor editor) {
		// Callers check isDetached first, so remove returns the window, which is then closed; a
		// closed active editor is cleared so getActiveEditor falls back to the selected tab.
		detachedEditors.remove(editor).close();
		if (editor == activeDetachedEditor) {
			activeDetachedEditor = null;
		}
	}
	
	/**
	 * Does nothing for an editor that has no tab, which lets detachEditorImpl call it for editors
	 * that were never attached.
	 */
	private void closeAttachedEditor(final Editor editor) {
		final int tabIndex = getTabIndex(editor);
		if (tabIndex >= 0) {
			editorsInTabPane.remove(tabIndex);
			tabPane.removeTabAt(tabIndex);
			final FocusRoot root = focusRoots.remove(editor);
			root.dispose();
		}
	}
	
	private KongaTabbedPane createUI() {
		final KongaTabbedPane tabPane = new KongaTabbedPane();
		tabPane.disableCtrlUp();
		tabPane.setUnselectedTabBackground(Colors.UNSELECTED_TAB_BACKGROUND);
		tabPane.setCloseable(true);
		tabPane.setKeyboardNavigationEnabled(false);
		tabPane.enableTabReordering(new Reorderer());
		tabPane.setInterpretTitlesAsMnemonicStrings(false);
		// Installs ten window-wide actions, for Ctrl+1 through Ctrl+9 and Ctrl+0.
		for (int i = 1; i <= 10; i++) {
			tabPane.installKeyBinding(new ActivatorKeyAction(i), JComponent.WHEN_IN_FOCUSED_WINDOW);
		}
		return tabPane;
	}
	
	@Override
	public void addDetachedEditor(final Editor editor) {
		detachEditorImpl(editor, new RemoveDetachedEditorAction());
	}
	
	@Override
	public void detachEditor(final Editor editor) {
		detachEditorImpl(editor, new RemoveDetachedEditorAction());
	}
	
	/**
	 * A null editor or one that is already detached is ignored; otherwise its tab, if any, is
	 * removed before the window is built.
	 */
	private void detachEditorImpl(final Editor editor, final DetachedEditorUi.Attacher attacher) {
		if (editor == null) {
			return;
		}
		if (detachedEditors.containsKey(editor)) {
			return;
		}
		closeAttachedEditor(editor);
		
		final DetachedEditorUi ui = new DetachedEditorUi(getEditorService().getAppWin(), editor, attacher,
				new DetachedEditorUiFocusListener(editor));
		editor.appendState(WindowElementState.OPEN);
		editor.appendState(WindowElementState.DETACHED);
		detachedEditors.put(editor, ui);
		// The new window counts as active at once, before it has actually gained focus.
		activeDetachedEditor = editor;
		
		// show the detached window once the current event has been processed
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				ui.show();
			}
		});
	}
	
	@Override
	public void addNotification(final Editor editor) {
		notifications.addNotification(editor);
	}
	
	@Override
	public void openQuickSelector() {
		final QuickSwitchEditorWindow window = QuickSwitchEditorWindow.open(getEditorService().getAppWin());
		// The window is only configured when open returns one.
		if (window != null) {
			window.setActiveArea(tabPane.asComponent());
		}
	}
	
	private class Notifications extends TabNotificationService {
		
		public Notifications(final EditorService service) {
			super(service, TabbedEditorServiceUi.this);
		}
		
		@Override
		protected boolean noNeedToNotify(final Editor editor) {
			// The selected tab and detached windows are already visible to the user, so they get
			// no tab notification.
			return editor == getSelectedAttachedEditor() || isDetached(editor);
		}
		
		@Override
		protected Component getTabComponent(final Editor editor) {
			final int tabIndex = getTabIndex(editor);
			// Guards against editors without a tab (index -1) and against the list and pane being
			// out of step.
			if (tabIndex < 0 || tabIndex >= tabPane.getTabCount()) {
				return null;
			}
			return tabPane.getTabComponentAt(tabIndex);
		}
		
	}
	
	private class RemoveDetachedEditorAction implements DetachedEditorUi.Attacher {
		
		@Override
		public boolean attach(final Editor editor) {
			// Reports the result of closing the editor through the service back to the detached
			// window.
			return getEditorService().closeEditorImpl(editor, false);
		}
		
	}
	
	private class DetachedEditorUiFocusListener extends FocusAdapter {
		
		private final Editor editor;
		
		public DetachedEditorUiFocusListener(final Editor editor) {
			this.editor = editor;
		}
		
		@Override
		public void focusGained(final FocusEvent event) {
			// Focus in a detached window makes its editor the active one, overriding the tab
			// selection.
			activeDetachedEditor = editor;
			getEditorService().fireActiveEditorChanged();
		}
		
	}
	
	private class TabbedPaneListener implements ChangeListener, KongaTabbedPaneCloseHandler {
		
		@Override
		public void closeAllTabsRequested(final KongaTabbedPaneCloseEvent event) {
			getEditorService().closeAllEditors();
		}
		
		@Override
		public void closeCurrentTabRequested(final KongaTabbedPaneCloseEvent event) {
			final int selectedIndex = event.getSelectedIndex();
			if (selectedIndex < 0 || selectedIndex >= tabPane.getTabCount()) {
				return;
			}
			// The tab named by the event is selected first, so it is the current tab when the
			// service closes it.
			tabPane.setSelectedIndex(selectedIndex);
			final Editor editor = editorsInTabPane.get(selectedIndex);
			getEditorService().closeEditor(editor);
		}
		
		@Override
		public void closeOtherTabsRequested(final KongaTabbedPaneCloseEvent event) {
			final int selectedIndex = event.getSelectedIndex();
			if (selectedIndex < 0 || selectedIndex >= tabPane.getTabCount()) {
				return;
			}
			tabPane.setSelectedIndex(selectedIndex);
			final Editor editor = editorsInTabPane.get(selectedIndex);
			getEditorService().closeOtherEditors(editor);
		}
		
		@Override
		public void stateChanged(final ChangeEvent event) {
			// The event argument is never read, which is why selectEditorImpl can pass null. No
			// active-editor event is fired once every editor is closed.
			updateEditorStates();
			if (getNumberOfOpenEditors() > 0) {
				getEditorService().fireActiveEditorChanged();
			}
		}
		
		/**
		 * Revokes ACTIVE from each unselected tab, then grants it to the selected tab only while
		 * no detached editor is active. For tabs A, B, C with index 1 selected, A and C lose
		 * ACTIVE and B gains it.
		 */
		private void updateEditorStates() {
			final int selectedIndex = tabPane.getSelectedIndex();
			
			for (int i = 0; i < tabPane.getTabCount(); i++) {
				if (i != selectedIndex) {
					final Editor editor = editorsInTabPane.get(i);
					editor.revokeState(WindowElementState.ACTIVE);
				}
			}
			if (activeDetachedEditor == null) {
				final Editor activeEditor = getActiveEditor();
				if (activeEditor != null) {
					activeEditor.appendState(WindowElementState.ACTIVE);
				}
			}
		}
		
	}
	
	private class FocusRoot extends FocusAdapter implements Disposable {
		
		private JComponent component;
		
		public FocusRoot(final JComponent component) {
			this.component = component;
		}
		
		public void activate() {
			ApplicationUi.getFocusManager().addFocusRoot(component, this);
		}
		
		@Override
		public void dispose() {
			ApplicationUi.getFocusManager().removeFocusRoot(component);
			component = null;
		}
		
		@Override
		public void focusGained(final FocusEvent event) {
			// Focus entering a tab panel hands the active role back to the tabs.
			activeDetachedEditor = null;
			tabPaneListener.updateEditorStates();
			getEditorService().fireActiveEditorChanged();
		}
		
	}
	
	private class Reorderer implements TabReorderHandler {
		
		@Override
		public void handle(final KongaTabbedPane source, final int from, final int to) {
			if (from == to) {
				return;
			}
			
			final Editor editor = editorsInTabPane.remove(from);
			tabPane.removeTabAt(from);
			final FocusRoot focusRoot = focusRoots.remove(editor);
			focusRoot.dispose();
			addEditorToTabbedPane(editor, to);
			tabPane.setSelectedIndex(to);
		}
		
	}
	
	private class ActivatorKeyAction extends AbstractAction {
		
		private final int index;
		
		/**
		 * Key codes run from VK_0, so i=3 maps to VK_0+3, the 3 key, and i=10 wraps to the 0 key.
		 */
		public ActivatorKeyAction(final int i) {
			assert i >= 1 && i <= 10 : "index is 1-based";
			index = i;
			// convert 'index' to actual key code:
			// for i in [1..9], key will be [1..9]; 10 maps to key 0
			putValue(ACCELERATOR_KEY, KeyUtils.getCtrlDown(i == 10 ? KeyEvent.VK_0 : KeyEvent.VK_0 + i));
		}
		
		@Override
		public void actionPerformed(final ActionEvent event) {
			// 'i' from the constructor is 1-based, so convert to 0-based
			final int zeroBasedIndex = index - 1;
			// A key beyond the open tabs is ignored; with three tabs, Ctrl+5 gives index 4, which
			// is not below 3.
			if (zeroBasedIndex < tabPane.getTabCount()) {
				tabPane.setSelectedIndex(zeroBasedIndex);
			}
		}
		
	}

}
