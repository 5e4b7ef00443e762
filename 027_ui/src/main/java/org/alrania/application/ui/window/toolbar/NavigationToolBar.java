package org.alrania.application.ui.window.toolbar;

import com.google.common.collect.Lists;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.alrania.application.ui.action.ApplicationAction;
import org.alrania.application.ui.resources.ApplicationResources;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.action.WindowActionDictionary;
import org.alrania.application.ui.window.editor.Editor;
import org.alrania.application.ui.window.editor.EditorServiceAdapter;
import org.alrania.application.ui.window.editor.EditorServiceEvent;
import org.alrania.application.ui.window.editor.service.BackwardForwardStack;
import org.alrania.ui.action.ActionKeyBinding;
import org.alrania.ui.util.KeyUtils;
import org.alrania.ui.widget.button.KongaButton;

/**
 * Toolbar with the given actions plus a button that pops up a list of recent editors from the
 * backward-forward stack.
 */
public final class NavigationToolBar extends ToolBar {

    /** The application window. */
    private final ApplicationWindow appWin;
    
    /** The action to show the editor stack. */
    private final ShowEditorStackAction showEditorStackAction;
    
	/** The other actions in the toolbar. */
	private final List<? extends ApplicationAction> actions;
	    
    public NavigationToolBar(ApplicationWindow appWin,
    						 List<? extends ApplicationAction> actions) {
        super(ApplicationWindowToolBars.NAVIGATION);
        
        // Save the application window.
        this.appWin = appWin;
        
        // Save the actions.
        this.actions = actions;
        
        // Create the action.
        showEditorStackAction = new ShowEditorStackAction();

        // Monitor the editor service.
        appWin.getEditorService().addEditorServiceListener(new EditorServiceAdapter() {
        	@Override
        	public void editorOpened(EditorServiceEvent e) {
        		// Recomputed on every open and close so the button stays enabled only while two or
        		// more editors exist.
        		updateShowEditorStackAction();
        	};
        	@Override
        	public void editorClosed(EditorServiceEvent e) {
        		updateShowEditorStackAction();
        	};
        });
        
        // Set the initial state of the action.
        updateShowEditorStackAction();
    }

    /** Updates the state of the show-editor-stack action. */
    private void updateShowEditorStackAction() {
    	int numEditors = appWin.getEditorService().getNumberOfEditors();
    	
    	// Only enable if we have 2 or more editors.
    	showEditorStackAction.setEnabled(numEditors >= 2);
    }
    
    @Override
    protected List<ToolBarEntry> getEntries() {
        // No extension points are placed here, so entries added through addExtension never appear
        // on this toolbar.
        final List<ToolBarEntry> entries = Lists.newArrayList();

        // Add all of the actions. 
        for (ApplicationAction action : actions) {
        	entries.add(ToolBarEntry.of(action, WindowActionDictionary.DICTIONARY));
        }
        
        // Add the show stack button.
        entries.add(createShowEditorStackButton());
        return entries;
    }

    /** Creates the button to show the editor stack. */
    private ToolBarEntry createShowEditorStackButton() {

    	// A new button is built on every populate. All of them share one action, so they follow
    	// its enabled state.
    	final KongaButton button = new KongaButton(showEditorStackAction);
        
        // Alt-Down shows the menu.
		ActionListener keyAction = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	// doClick goes through the button, so Alt+Down does nothing while the action is
            	// disabled. The event source is the button, which gives the popup its anchor.
            	button.doClick();
            }
        };
        
        // WHEN_IN_FOCUSED_WINDOW makes the shortcut work wherever focus is inside the window.
        ActionKeyBinding.install(button, JComponent.WHEN_IN_FOCUSED_WINDOW,
                KeyUtils.getAltDown(KeyEvent.VK_DOWN), keyAction);
        
        return ToolBarEntry.of(button);
    }
    
    /**
     * Action that shows the editor stack.
     */
    private class ShowEditorStackAction extends AbstractAction {

    	/**
    	 * Creates a new {@code ShowEditorStackAction} object.
    	 */
		public ShowEditorStackAction() {
			super(null, ApplicationResources.ICONS.getIcon("ArrowDown.16"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			final Object source = e.getSource();
			// A popup needs a component to anchor to, so events from any other source are ignored.
			if (source instanceof Component) {
				// Pop up the list after this event finishes.
				final Component invoker = (Component) source;
                EventQueue.invokeLater(new Runnable() {
                	public void run() {
                		openEditorList(invoker);
                	}
                });
			}
		}

        /** Opens the list of editors. */
        private void openEditorList(Component invoker) {
        	JPopupMenu menu = createEditorList();
        	if (menu != null) {
        		// Shown 16 pixels right of and below the invoker's top-left corner, in the
        		// invoker's coordinates.
        		menu.show(invoker, 16, 16);
        	}
		}

		/**
		 * Creates the list, or null if the stack is empty.
		 **/
		private JPopupMenu createEditorList() {
			// Get the stack.
        	BackwardForwardStack stack = appWin.getEditorService().
        											getBackwardForwardStack();
        	// An empty stack gives no menu, and openEditorList then shows nothing.
        	if (stack.size() == 0) { 
        		return null;
        	}
        	
        	// Create the list popup menu.
			JPopupMenu menu = new JPopupMenu();
			
			// Show up to 9 editors before and 9 after the current one.
			int position = stack.getPosition();
			// Window of at most 19 items, with end exclusive. Position 3 in a stack of 30 shows
			// indexes 0 to 12. Position 20 in a stack of 25 shows indexes 11 to 24.
			int start = Math.max(0, position-9);
			int end = Math.min(stack.size(), position+10);
			
			// Add each of the editors.
			for (int pos = start; pos < end; pos++) {
				Editor editor = stack.getEditorAt(pos);
				JMenuItem item = new JCheckBoxMenuItem(new EditorSwitchAction(stack,
																		  editor,
																		  pos));
															   
				// Mark if the current editor.									   
				if (pos == position) {
					// The check mark marks the editor at the stack's current position.
					item.setSelected(true);
				}
				
				// Add the item to the menu.
				menu.add(item);
			}
			return menu;
		}
    }

    /**
     * Action that switches to the specified editor.
     */
    private static class EditorSwitchAction extends AbstractAction {
    	
    	/** The backward-forward stack. */
    	private final BackwardForwardStack stack;
    	
    	/** The position in the stack to move to. */
    	private final int position;
    	
        /** Creates a new {@code EditorSwitchAction} object. */
		public EditorSwitchAction(BackwardForwardStack stack,
								  Editor editor, int position) {
			// Title and icon are read once, when the menu is built.
			super(editor.getTitle(), editor.getSmallIcon());
			
			
			// Save the params.
			this.stack = stack;
			// The index is fixed when the menu is built. The menu is rebuilt on each opening, so
			// the index matches the stack as it was then.
			this.position = position;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Ask the stack to "move" to this position.
			stack.moveToPosition(position);
		}
    }
}
