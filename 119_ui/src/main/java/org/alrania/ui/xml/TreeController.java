/*
 * Owns an Expand and a Collapse action, plus a horizontal panel of buttons bound to them, and
 * forwards both actions to whichever XmlTree was last set. setTree enables both actions only when
 * a tree is given, and the buttons follow each action's enabled state.
 */
package org.alrania.ui.xml;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;

import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.layout.Horizontal;

public final class TreeController
{
	private XmlTree tree;
	
	private final BoxBuilder controlPanel;
	
	private final JButton btnExpand;
	private final JButton btnCollapse;

	/**
	 * Both actions start enabled, which is the AbstractAction default, until setTree is first
	 * called; the null checks in actionPerformed cover presses that come before then.
	 */
	private final ExpandTreeAction expandAction = new ExpandTreeAction();
	private final CollapseTreeAction collapseAction = new CollapseTreeAction();

	public TreeController()
	{
		btnExpand   = new JButton( expandAction );
		btnCollapse = new JButton( collapseAction );
		controlPanel = Horizontal.box().glue().addAll( btnExpand, btnCollapse );
	}

	public JPanel getControlPanel()
	{
		return controlPanel.container();
	}
	
	public void setTree( XmlTree tree )
	{
		this.tree = tree;
		setEnabled( tree != null );
	}
	
	/**
	 * Returned so that menus or key bindings can share this action and its enabled state with the
	 * button.
	 */
	public Action getExpandAction()
	{
		return expandAction;
	}
	
	public Action getCollapseAction()
	{
		return collapseAction;
	}
	
	private void setEnabled( boolean enabled )
	{
		expandAction.setEnabled( enabled );
		collapseAction.setEnabled( enabled );
	}
	
	@SuppressWarnings( "serial" )
	private class ExpandTreeAction extends AbstractAction
	{
		public ExpandTreeAction()
		{
			super( "Expand" );
			putValue( SHORT_DESCRIPTION, "Expands all nodes in the selected subtree" );
			putValue( MNEMONIC_KEY, KeyEvent.VK_E );
		}

		public void actionPerformed( ActionEvent event )
		{
			if ( tree != null )
			{
				// With nothing selected, the tree expands or collapses every node instead.
				tree.expandSelectedBranch();
			}
		}
	}

	@SuppressWarnings( "serial" )
	private class CollapseTreeAction extends AbstractAction
	{
		public CollapseTreeAction()
		{
			super( "Collapse" );
			putValue( SHORT_DESCRIPTION, "Collapses all nodes in the selected subtree" );
			putValue( MNEMONIC_KEY, KeyEvent.VK_C );
		}

		public void actionPerformed( ActionEvent event )
		{
			if ( tree != null )
			{
				tree.collapseSelectedBranch();
			}
		}
	}
}
