/*
 * Displays an Operation's flow as a 2D graph and acts as an ActiveObjectProvider that reports what
 * the user is working on. Selection changes reach ActiveObjectHelper, which fires an event to the
 * registered listeners; those listeners then call getActiveObjects(), which maps the selected
 * nodes to their activities. When nothing is selected, it falls back to the start node's activity.
 * An optional edge-type Preference swaps in a fresh edge UI factory whenever its value changes.
 * dispose() disposes the current model and detaches that preference listener, and setModel() by
 * default disposes the model it replaces.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d;

import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.alrania.application.prefs.Preference;
import org.alrania.application.prefs.PreferenceListener;
import org.alrania.application.ui.window.event.ActiveObjectProvider;
import org.alrania.application.ui.window.event.ActiveObjectProviderEvent;
import org.alrania.application.ui.window.event.ActiveObjectProviderListener;
import org.alrania.application.ui.window.event.ActiveObjectProviderListeners;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.layout.NodeExpansionMemento;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.layout.OperationGraphLayout;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.EmailWrapperNode;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.NodeFactory;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.OperationWrapperNode;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.PipelineActivityNode;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Operation;
import org.alrania.ui.graph.GraphSelectionEvent;
import org.alrania.ui.graph.GraphSelectionListener;
import org.alrania.ui.graph.model.GraphModel;
import org.alrania.ui.graph2d.Graph2D;
import org.alrania.ui.graph2d.layout.GraphLayout2D;

/**
 * <code>Graph2D</code> provides a visual representation of an 
 * <code>Operation</code> and the activities therein.
 * 
 * <p>
 * This class:
 * <ul>
 * <li>Binds an <code>Operation</code> to an <code>OperationGraphModel</code></li>
 * <li>Provides a <code>Operation</code>-specific layout</li>
 * <li>Provides entity-specific visual represenations</li>
 * </ul>
 * </p>
 */
public final class OperationGraph2D extends Graph2D implements ActiveObjectProvider
{
	private final OperationGraphConfig graphConfig;
	/**
	 * Created at field initialisation, so it exists before the constructor registers it with the
	 * selection model.
	 */
	private final ActiveObjectHelper activeObjectHelper = new ActiveObjectHelper();
	private final ActiveObjectProviderListeners activeObjectListeners = new ActiveObjectProviderListeners();
	
	/**
	 * Both stay null until setEdgeTypePreference() is called. The listener instance is created
	 * lazily once and then reused across preference changes.
	 */
	private Preference<EdgeType> edgeTypePreference;
	private PreferenceListener<EdgeType> edgeTypePreferenceListener;
	
	/**
	 * Constructor.
	 */
	public OperationGraph2D(Operation operation, OperationGraphConfig graphConfig)
	{
		// The NodeFactory receives the same config that is stored in graphConfig, so node creation
		// and getGraphConfig() agree.
		this(new OperationGraphModel(operation, new NodeFactory(graphConfig)), graphConfig);
	}
	
	/**
	 * Constructor.
	 */
	public OperationGraph2D(OperationGraphModel model, OperationGraphConfig graphConfig)
	{
		super(model, new OperationGraphNodeUiFactory(), new OperationGraphEdgeUiFactory());
		this.graphConfig = graphConfig;

		// Without this registration, selection changes would never reach
		// fireActiveObjectsChanged().
		getSelectionModel().addSelectionListener(activeObjectHelper);
	}
	
	public OperationGraphConfig getGraphConfig()
	{
		return graphConfig;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void dispose()
	{
		// The finally block makes sure the model is disposed and the preference listener removed
		// even when super.dispose() throws.
		try
		{
			super.dispose();
		}
		finally
		{
			getModel().dispose();
			removeEdgeTypePreferenceListener();
		}
	}

	/**
	 * Creates the <code>Operation</code>-specific layout.
	 */
	protected GraphLayout2D createLayout()
	{
		return new OperationGraphLayout(this);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public OperationGraphModel getModel()
	{
		return (OperationGraphModel)super.getModel();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public OperationGraphLayout getLayout()
	{
		return (OperationGraphLayout)super.getLayout();
	}
	
	/**
	 * Overridden to require an OperationGraphModel and dispose the current one (if any).
	 * 
	 * @throws IllegalArgumentException if <code>data</code> is not an 
	 * 	 <code>OperationGraphModel</code>.
	 */
	@Override
	public void setModel(GraphModel data)
	{
		// Passes disposeOld as true, so the replaced model is always disposed when this overload
		// is used.
		setModel(data, true);
	}

	/**
	 * Overloaded method for setting a new OperationGraphModel and optionally disposing
	 * the current one (if any). 
	 */
	public void setModel(GraphModel data, boolean disposeOld)
	{
		// Only OperationGraphModel is accepted, because getModel() and getLayout() cast to the
		// operation-specific types.
		if (!(data instanceof OperationGraphModel))
		{
			throw new IllegalArgumentException("data must be an " + OperationGraphModel.class.getName());
		}
		final OperationGraphModel oldData = getModel();
		// Setting the same instance again returns early, before disposal, so the current model is
		// never disposed while still in use.
		if (oldData == data) 
		{
			return;
		}
		// oldData may be null when no model is set yet. Pass false for disposeOld when the old
		// model is still needed elsewhere.
		if (disposeOld && (oldData != null))
		{
			oldData.dispose();
		}
		
		super.setModel(data);
	}
	
	/**
	 * Makes the graph's start node the selected node.
	 */
	public void selectStartOperation()
	{
		final OperationWrapperNode node = getModel().getStartNode();
		// Replaces the whole selection with a single start node. Through ActiveObjectHelper this
		// also fires an active-objects change.
		getSelectionModel().setSelection(java.util.Collections.singletonList(node));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<?> getActiveObjects()
	{
		return activeObjectHelper.getActiveObjects();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getProviderId()
	{
		// The class name is the ID, so every OperationGraph2D instance reports the same provider
		// ID.
		return getClass().getName();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isActive()
	{
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void addActiveObjectListener(ActiveObjectProviderListener listener)
	{
		activeObjectListeners.add(listener);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void removeActiveObjectListener(ActiveObjectProviderListener listener)
	{
		activeObjectListeners.remove(listener);
	}
	
	/**
	 * Notifies <code>ActiveObjectProviderListener</code>s that this provider's 
	 * active objects may have changed.
	 */
	public void fireActiveObjectsChanged()
	{
		// The event carries the active objects computed at the time of firing, taken from the
		// current selection.
		activeObjectListeners.call().activeObjectsChanged(new ActiveObjectProviderEvent(this, getActiveObjects()));
	}

	/**
	 * Returns a memento representing the current node expansion states in this
	 * graph.
	 */
	public NodeExpansionMemento getNodeExpansionMemento()
	{
		// Takes its snapshot from this graph's current state each time it is called, so call it
		// just before the expansion states are changed.
		return new NodeExpansionMemento(this);
	}
	
	/**
	 * Sets the preference used to toggle user preference for the UI of edges.
	 */
	public void setEdgeTypePreference(Preference<EdgeType> preference)
	{
		// Detaching from the old preference before switching stops it from still replacing the
		// edge factory. Passing null simply detaches.
		removeEdgeTypePreferenceListener();
		edgeTypePreference = preference;
		addEdgeTypePreferenceListener();
	}
	
	private void removeEdgeTypePreferenceListener()
	{
		if (edgeTypePreference != null)
		{
			edgeTypePreference.removeListener(edgeTypePreferenceListener);
		}
	}
	
	private void addEdgeTypePreferenceListener()
	{
		if (edgeTypePreference != null)
		{
			if (edgeTypePreferenceListener == null)
			{
				edgeTypePreferenceListener = new EdgeTypePreferenceListener();
			}
			edgeTypePreference.addListener(edgeTypePreferenceListener);
		}
	}
	
	
	/**
	 * Simple listener recreating the EdgeUiFactory when the user preference for
	 * edge UI is changed.
	 */
	private class EdgeTypePreferenceListener implements PreferenceListener<EdgeType>
	{
		/**
		 * {@inheritDoc}
		 */
		@Override
		public void valueChanged(Preference<EdgeType> preference, EdgeType oldValue, EdgeType newValue)
		{
			// The old and new values are ignored. A new factory is installed because
			// OperationGraphEdgeUiFactory reads the preference only when it creates each UI.
			setEdgeUiFactory(new OperationGraphEdgeUiFactory());
		}
	}
	
	/**
	 * Tracks selection changes and derives the active objects from the current
	 * selection, falling back to the start node's activity when nothing is selected.
	 */
	private class ActiveObjectHelper implements GraphSelectionListener
	{
		/**
		 * {@inheritDoc}
		 */
		@Override
		public synchronized void selectionChanged(GraphSelectionEvent event)
		{
			// Notify anyone concerned with the change in active objects. 	
			fireActiveObjectsChanged();
		}

		/**
		 * Returns the active objects for the current selection.
		 */
		public synchronized List<?> getActiveObjects()
		{
			// A null or empty selection yields a one-item list holding the start node's activity,
			// so the result is never empty in that case.
			final List<Object> selection = getSelectionModel().getSelection();
			return ((selection == null) || selection.isEmpty())
				? Collections.singletonList(
					getModel().getStartNode().getDataObject().getActivity())
				: convertSelectionToActiveObjects(selection); 
		}

		/**
		 * Converts the current selection to a list of active objects. Unsupported
		 * nodes are skipped.
		 */
		private List<?> convertSelectionToActiveObjects(List<Object> selection)
		{
			final List<Object> activeObjects = Lists.newArrayList();

			// Items keep their selection order. Any object that is not one of the three node
			// types, such as an edge, is skipped. For example, a selection of [operation node,
			// edge] gives a one-item list.
			for (Iterator<Object> iter = selection.iterator(); iter.hasNext();)
			{
				final Object cell = iter.next();

				if (cell instanceof OperationWrapperNode)
				{
					final OperationWrapperNode node = (OperationWrapperNode)cell;
					activeObjects.add(node.getDataObject().getActivity());
				}
				else if (cell instanceof EmailWrapperNode)
				{
					final EmailWrapperNode node = (EmailWrapperNode)cell;
					activeObjects.add(node.getDataObject().getActivity());
				}
				else if (cell instanceof PipelineActivityNode)
				{
					final PipelineActivityNode node = (PipelineActivityNode)cell; 
					// Pipeline node content is added only when it is an IntegrationEntity. Other
					// content adds nothing, so the result can be empty even when the selection is
					// not.
					final Object activity = node.getDataObject().getContent();
					if (activity instanceof IntegrationEntity)
					{
						activeObjects.add(activity);
					}
				}
			}
			return activeObjects;
		}
	}
}
