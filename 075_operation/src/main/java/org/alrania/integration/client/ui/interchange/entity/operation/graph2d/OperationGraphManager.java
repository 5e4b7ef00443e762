/*
 * Keeps one manager per application window and stops two open operation graphs from editing the
 * same operation at once. Pages register and unregister themselves. Before a change,
 * isChangeAllowed() looks for another registered page whose modelled flow is dirty and contains
 * the operation. If one is found, it shows a dialog on the Swing event thread offering to save
 * that page, switch to it or cancel, and reports the change as not allowed.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JLabel;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.LoggingExceptionHandler;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.editor.EditorService;
import org.alrania.application.ui.window.editor.SaveEditorException;
import org.alrania.integration.client.ui.interchange.entity.operation.page.OperationPage;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.operation.flow.OperationFlow;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.label.HtmlLabel;

public final class OperationGraphManager
{
	/**
	 * Synchronised on the class, so two callers for the same window always get the same manager.
	 * The manager is created lazily on first request.
	 */
	public synchronized static OperationGraphManager getManager(ApplicationWindow window)
	{
		OperationGraphManager manager = managers.get(window);
		if (manager == null)
		{
			manager = new OperationGraphManager(window.getEditorService());
			managers.put(window, manager);
		}
		return manager;
	}
	
	/**
	 * Identity-based, so windows are matched by reference and never by equals().
	 */
	private static final Map<ApplicationWindow, OperationGraphManager> managers = Maps.newIdentityHashMap();
	
	
	private final EditorService editorService;
	private final List<OperationPage> pages = Lists.newArrayList();
	
	/**
	 * Guards pages. It is separate from the class-level lock that getManager() uses.
	 */
	private final Object lock = new Object();
	
	private OperationGraphManager(EditorService editorService)
	{
		this.editorService = editorService;
	}

	public void registerGraph(OperationPage graph)
	{
		synchronized (lock)
		{
			pages.add(graph);
		}
	}
	
	public void removeGraph(OperationPage page)
	{
		synchronized (lock)
		{
			pages.remove(page);
		}
	}
	
	/**
	 * Returns false once a conflicting page is found, whichever button the user then picks, so the
	 * caller must drop its change. The prompt runs while lock is held, which blocks other
	 * registrations until it returns.
	 */
	public boolean isChangeAllowed(Operation operation, OperationGraph2D modifiedGraph)
	{
		synchronized (lock)
		{
			OperationPage other = findDirtyPageWithOperation(operation, modifiedGraph);
			
			if (other != null)
			{
				new ConcurrentEditPrompt(other).open();
				return false;
			}
			
			return true;
		}
	}
	
	private OperationPage findDirtyPageWithOperation(Operation operation, OperationGraph2D modifiedGraph)
	{
		for (OperationPage otherPage : pages)
		{
			// The page that owns the graph being changed is skipped, so a page's own unsaved edits
			// never block it.
			if (otherPage.getGraph() == modifiedGraph)
			{
				continue;
			}
			
			OperationFlow flow = otherPage.getGraph().getModel().getModeledFlow();
			
			// Pages are searched in registration order, and only the first dirty page holding the
			// operation is reported.
			if (flow.isDirty() && flow.contains(operation))
			{
				return otherPage;
			}
		}
		
		return null;
	}

	private class ConcurrentEditPrompt 
	{
		private final OperationPage otherPage;
		
		public ConcurrentEditPrompt(OperationPage otherPage)
		{
			this.otherPage = otherPage;
		}
		
		public void open()
		{
			// Swing components must be built on the event thread. This call waits for openImpl()
			// there, and any exception is logged by the handler.
			UiUtils.runOnEventThreadAndWait(
					new Runnable() 
					{
						public void run() 
						{
							openImpl();
						}
					}, new LoggingExceptionHandler(OperationGraphManager.class, "An unexpected error occurred"));
		}
		
		private void openImpl()
		{
			createDialog().setVisible(true);
		}
		
		private KongaDialog createDialog()
		{
			KongaDialog dialog = new KongaDialog(UiUtils.getActiveWindow(), "Potential Conflict");
			
			// Caption above the buttons, with a gap of 10 between them and a 10-pixel empty border
			// around the content.
			new BorderLayoutBuilder(0, 10)
					.north(createCaption())
					.south(createButtons(dialog))
					.withEmptyBorder(10)
					.asContentPaneFor(dialog);
			
			dialog.pack();
			dialog.setResizable(false);
			dialog.manageLocation(OperationGraphManager.class);
			
			return dialog;
		}
		
		private JComponent createButtons(KongaDialog dialog)
		{
			BoxBuilder builder = BoxBuilder.horizontal();
			
			builder.glue();
			
			// The glue added before the buttons pushes them to the right. From left to right they
			// are save, switch and cancel, spaced 10 apart.
			builder.addAllWithSpace(10, new Object[] {
					new SaveOtherPageAction(otherPage, dialog),
					new SwitchToOtherPageAction(otherPage, dialog),
					dialog.createCancelButton() });
			
			
			return builder.container();
		}

		private JLabel createCaption()
		{
			// The name of the conflicting page's object is inserted into the text, and line breaks
			// are passed to HtmlLabel.
			String caption = "This change may conflict with unsaved changes in the operation " +
					"graph \"" + otherPage.getObject().getName() + "\".\n\n" +
					"What do you want to do?";
			
			return new HtmlLabel(caption);
		}
	}

	/**
	 * Static because it uses only its own fields. SwitchToOtherPageAction has to be an inner
	 * class, since it reaches editorService.
	 */
	private static class SaveOtherPageAction extends AbstractAction 
	{
		private final OperationPage otherPage;
		private final KongaDialog dialog;
		
		public SaveOtherPageAction(OperationPage otherPage, KongaDialog dialog) 
		{
			super("Save Other Graph Edits First");
			this.otherPage = otherPage;
			this.dialog = dialog;
		}
		
		public void actionPerformed(ActionEvent e) 
		{
			try
			{
				// The dialog is closed first, so a failed save is only logged and the original
				// change stays refused.
				dialog.dispose();
				otherPage.save();
			}
			catch (SaveEditorException e1)
			{
				ErrorLog.attention(OperationGraphManager.class, 
						"Could not save the other graph.", e1);
			}
			
		}
	}
	
	private class SwitchToOtherPageAction extends AbstractAction 
	{
		private final OperationPage otherPage;
		private final KongaDialog dialog;
		
		public SwitchToOtherPageAction(OperationPage otherPage, KongaDialog dialog) 
		{
			super("Switch To Other Graph");
			this.otherPage = otherPage;
			this.dialog = dialog;
		}
		
		public void actionPerformed(ActionEvent e) 
		{
			dialog.dispose();
			// The other page is opened in the window's editor service, so the user can review its
			// pending edits.
			editorService.openEditor(otherPage);
		}
	}
}
