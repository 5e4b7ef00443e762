/*
 * Lets the user choose which schema extensions of a tree node appear as its children, then applies
 * the difference to the tree. The constructor resolves candidate names through the subclass lookup
 * into a sorted set. It then finds which candidates already exist as children by comparing
 * qualified names. open shows an in-window overlay when the tree sits in an overlay container,
 * otherwise a dialog. Both start from the current extensions and, on OK, pass the chosen set to
 * applySelection, which removes, adds and refreshes.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree.xml;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.ComparisonChain;
import com.google.common.collect.ImmutableMultiset;
import com.google.common.collect.Sets;

import java.awt.Window;
import java.io.Serializable;
import java.util.Collection;
import java.util.Comparator;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;

import org.alrania.application.ui.widget.AnimationPreference;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.Node;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.TreeComponent;
import org.alrania.integration.structure.crom.CROM;
import org.alrania.string.StringMatcher;
import org.alrania.string.StringMatcherPredicate;
import org.alrania.string.WildcardStringMatcher;
import org.alrania.ui.DelayedJob;
import org.alrania.ui.Empty;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.selection.SelectionFactory;
import org.alrania.ui.widget.SelectorTable;
import org.alrania.ui.widget.SelectorTableFilterField;
import org.alrania.ui.widget.SelectorTableStringFilter;
import org.alrania.ui.widget.TableSelectorDialog;
import org.alrania.ui.widget.WidgetUtils;
import org.alrania.ui.widget.overlay.OverlayCenterPositioner;
import org.alrania.ui.widget.overlay.OverlayContainer;
import org.alrania.ui.widget.overlay.OverlayDecorator;
import org.alrania.util.name.Nameables;

/*
 * Dialog to select schema extensions (either derived types or substitution
 * groups) for a schema element.
 */
abstract class AbstractXmlExtensionSelector {

	private final Set<CROM> allExtensions;
	private final TreeComponent tree;
	private final Node node;
	/**
	 * Extensions already under the node when the selector was built; this set is the baseline for
	 * both the preselection and the diff in applySelection.
	 */
	private final Set<CROM> currentExtensions;

	protected AbstractXmlExtensionSelector( TreeComponent tree, Node node,
		Collection<String> allExtensionsNames )
	{
		this.tree = tree;
		this.node = node;
		// tree must be assigned first because the lookup hook reads it, and allExtensions must be
		// filled before the next line, which filters it against the node's children.
		this.allExtensions = getAllCromTypes( allExtensionsNames );
		this.currentExtensions = getCurrentExtensions();
	}

	/**
	 * Hooks supplied by each subclass: how to insert a chosen extension under the node, how to
	 * resolve a name to a CROM, and which string identifies a CROM when matching children and
	 * breaking ordering ties.
	 */
	protected abstract void addExtension( Node parent, CROM extensionCROM );
	protected abstract CROM lookupCromNode( TreeComponent tree, String name );
	protected abstract String getQualifiedName( CROM type );

	private Set<CROM> getAllCromTypes( Collection<String> crom_names )
	{
		// A TreeSet keeps only the first of two CROMs that CromOrder ranks equal, meaning the same
		// local and qualified name ignoring case.
		Set<CROM> all = new TreeSet<CROM>( new CromOrder() );
		for ( String name : crom_names )
		{
            CROM crom = lookupCromNode( tree, name );
            // Names that resolve to nothing or to an abstract CROM are dropped, so they never
            // appear as choices.
            if ( crom != null  &&  ! crom.isAbstract() )
			{
            	all.add( crom );
			}
		}

		return all;
	}

	private Set<CROM> getCurrentExtensions()
	{
		Set<String> children = collectCurrentChildNames();
		Set<CROM> current = Sets.newHashSet();
		for ( CROM e : allExtensions )
		{
			// A candidate counts as current when its qualified name equals that of some existing
			// child; the match is by name, not by node identity.
			if ( children.contains( getQualifiedName( e ) ) )
			{
				current.add( e );
			}
		}

		return current;
	}

	private Set<String> collectCurrentChildNames()
	{
		Set<String> children = Sets.newHashSet();
		for ( Node child : node.getChildren() )
		{
			CROM crom = child.getCROM();
			// Only children backed by a type definition or element CROM take part; children
			// without a CROM or of any other kind are skipped.
			if ( crom == null  ||  !( crom.isTypeDefinition() || crom.isElementNode() ) )
			{
				continue;
			}
			children.add( getQualifiedName( crom ) );
		}

		return children;
	}

	public final void open( String title, String description )
	{
		getEditor().show( title, description );
	}

	private Editor getEditor()
	{
		OverlayContainer container = WidgetUtils.getOverlayContainerAncestor( tree );
		// A new editor is built on each call, so each opening starts from the selection computed
		// in the constructor.
		return container != null ? new OverlayEditor( container ) : new DialogEditor();
	}

	private abstract class Editor
	{
		public abstract void show( String title, String description );

		protected final void applySelection( Set<CROM> selected_types )
		{
			// Example: current {A, B} and selected {B, A} returns here without touching the tree;
			// selected {B, C} removes A, adds C, then refreshes and marks the tree dirty.
			if ( currentExtensions.equals( selected_types ) )
			{
				return;
			}

			// Both loops compare against currentExtensions, which is not changed here, so removal
			// and addition see the same baseline.
			removeUnselectedExtensions( selected_types );
			addNewTypes( selected_types );
			updateTree();
		}

		private void removeUnselectedExtensions( Set<CROM> selected_types )
		{
			for ( CROM ext : currentExtensions )
			{
				if ( !selected_types.contains( ext ) )
				{
					removeExtension( ext );
				}
			}
		}

		private void addNewTypes( Set<CROM> selected_types )
		{
			for ( CROM type : selected_types )
			{
				if ( !currentExtensions.contains( type ) )
				{
					addExtension( node, type );
				}
			}
		}

		private void updateTree()
		{
			tree.refresh();
			tree.setDirty();
			// The mapper is optional; when present it is marked dirty along with the tree.
			if ( tree.getTreeMapper() != null )
			{
				tree.getTreeMapper().setDirty( true );
			}
		}

		private void removeExtension( CROM derived_type )
		{
			for ( Node type : node.getChildren() )
			{
				// Children are matched by display name against the extension's local name, and
				// only the first match is removed, after its mappings are cleared.
				if ( type.getDisplayName().equals( derived_type.getName() ) )
				{
					type.removeMappingsUnderFolder();
					node.removeChild( type );
					return;
				}
			}
		}

		protected final void giveFocusToTree()
		{
			// The focus request is deferred through DelayedJob rather than made directly.
			DelayedJob.createAndSchedule( 100, new Runnable()
			{
				@Override
				public void run()
				{
					tree.requestFocusInWindow();
				}
			} );
		}
	}

	private class OverlayEditor extends Editor
	{
		private final OverlayContainer container;
		private final SelectorTable<CROM> table;

		public OverlayEditor( OverlayContainer container )
		{
			this.container = container;

			table = new SelectorTable<CROM>( allExtensions, CROM.class );
			// Preselecting the current extensions means pressing OK unchanged hits the early
			// return in applySelection.
			table.asSelectionSource().setSelection( SelectionFactory.newOrderedSelection( currentExtensions ) );
			table.setObjectCellRenderer( new CromRenderer() );
			table.setIncludeBulkSelectionButtons( true );
			table.setVisibleRows( 16 );
		}

		@Override
		public void show( String title, String description )
		{
			createOverlay( title, description ).show( container, new OverlayCenterPositioner() );
			table.requestFocus();
		}

		private OverlayDecorator createOverlay( String title, String description )
		{
			BorderLayoutBuilder content = new BorderLayoutBuilder( 0, 5 );

			SelectorTableFilterField<CROM> filter_field =
				SelectorTableFilterField.forTable( table, new FilterFieldFunction() ).
					withLabel( "&Filter" ).
					alwaysAcceptSelectedRows();

			content.northToSouth( description, table, filter_field ).
				withBorder( Empty.border( 10 ) );

			OverlayDecorator overlay = new OverlayDecorator( content, title )
			{
				@Override
				protected void onOk()
				{
					// Copied into a HashSet so the equality test in applySelection compares
					// contents regardless of table order.
					Set<CROM> selected_types = Sets.newHashSet( table.getSelectedObjects() );
					applySelection( selected_types );
				}

				@Override
				protected void onHidden()
				{
					giveFocusToTree();
				}
			};

			overlay.setFocusReceiverWhenClosed( node.getTreeMapper() );
			overlay.setFadeIn( AnimationPreference.get() );
			overlay.setAlpha( 0.8F );
			overlay.useOkAndCancel();
			overlay.setBlocking( true );

			return overlay;
		}
	}

	private class DialogEditor extends Editor
	{
		@Override
		public void show( String title, String description )
		{
			TableSelectorDialog<CROM> dialog = createDialog( title, description );
			dialog.setVisible( true );

			// The result is read as soon as setVisible returns; only OK applies the selection,
			// while focus returns to the tree either way.
			if ( dialog.wasOkPressed() )
			{
				applySelection( Sets.newHashSet( dialog.getSelectedObjects() ) );
			}

			giveFocusToTree();
		}

		private TableSelectorDialog<CROM> createDialog( String title, String description )
		{
			Window window = SwingUtilities.getWindowAncestor( tree );
			TableSelectorDialog<CROM> dialog =
				new TableSelectorDialog<CROM>( allExtensions, CROM.class, window, title, description, null, true );

			dialog.setSelection( SelectionFactory.newOrderedSelection( currentExtensions ) );
			dialog.manageLocation( DerivedTypesSelector.class );
			dialog.setObjectCellRenderer( new CromRenderer() );
			dialog.setOkButtonAsDefault();
			return dialog;
		}
	}

	private static class FilterFieldFunction implements Function<String, Predicate<CROM>>
	{
		@Override
		public Predicate<CROM> apply( String filter )
		{
			// Empty filter text yields null instead of a predicate; any other text is matched as a
			// wildcard pattern against each CROM's local name.
			return filter.isEmpty() ? null : new Filter( filter );
		}

		private static class Filter extends SelectorTableStringFilter<CROM>
		{
			private static final StringMatcher MATCHER = new WildcardStringMatcher( false );

			public Filter( String expression )
			{
				super( new StringMatcherPredicate( MATCHER, expression ) );
			}

			@Override
			protected String getString( CROM element )
			{
				return element.getName();
			}
		}
	}

	private class CromRenderer extends DefaultTableCellRenderer
	{
		private final ImmutableMultiset<String> localNames;

		public CromRenderer()
		{
			// Counts how often each local name occurs across all candidates, once, when the
			// renderer is created.
			localNames = ImmutableMultiset.copyOf( Nameables.toNames( allExtensions ) );
		}

		@Override
		protected void setValue( Object value )
		{
			if ( value instanceof CROM )
			{
				super.setValue( getTextForNode( (CROM)value ) );
			}
			else
			{
				super.setValue( value );
			}
		}

		private String getTextForNode( CROM crom )
		{
			String name = crom.getName();
			int occurrences = localNames.count( name );

			// Example: if two candidates are both named Address, each shows its qualified name; a
			// name that occurs once, such as Order, is shown alone.
			return occurrences > 1 ? getQualifiedName( crom ) : name;
		}
	}

	private class CromOrder implements Comparator<CROM>, Serializable
	{
		@Override
		public int compare( CROM crom1, CROM crom2 )
		{
			// First compare local names then by qualified names
			return ComparisonChain.start()
				.compare( crom1.getName(), crom2.getName(), String.CASE_INSENSITIVE_ORDER )
				.compare( getQualifiedName( crom1 ), getQualifiedName( crom2 ), String.CASE_INSENSITIVE_ORDER )
				.result();
		}
	}
}
