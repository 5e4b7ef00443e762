/*
 * Renders the details of one pipeline plugin manifest as a read-only form. The form holds one-line
 * fields for name, version, author, command and arguments, a scrolling description, two URL fields
 * and a table of the plugin's data elements. view must be called before decorate, because the form
 * reads the stored manifest while it is built. When a manifest viewer is set, the form becomes the
 * first tab of a tabbed pane whose second tab holds that viewer, and requestFocus targets the
 * pane. Without a manifest viewer, only the form is shown and requestFocus does nothing.
 */
package org.alrania.integration.client.plugin.ui.pipeline;

import com.google.common.base.Preconditions;

import java.awt.Color;
import java.net.URL;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.alrania.application.ui.widget.UrlTextFieldDecorator;
import org.alrania.integration.client.plugin.ui.PluginDataElementTable;
import org.alrania.integration.plugin.pipeline.PipelinePluginManifest;
import org.alrania.ui.Size;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.TwoColumnPanel;
import org.alrania.ui.widget.panel.InvisiblePanel;
import org.alrania.ui.widget.tabbedpane.KongaTabbedPane;
import org.alrania.ui.widget.text.KongaTextArea;
import org.alrania.ui.widget.text.KongaTextField;

public final class PipelinePluginInfoViewer implements UiProvider
	{
	private PipelinePluginManifest plugin;
	private PipelinePluginManifestViewer manifestViewer;
	
	/**
	 * Rejects null with a NullPointerException. The manifest viewer is only updated if it was set
	 * before this call, so setPluginManifestViewer has to come first, as it does in
	 * PipelinePluginInfoDialogViewer.
	 */
	public void view( PipelinePluginManifest plugin )
		{
		Preconditions.checkNotNull( plugin, "plugin" );
		this.plugin = plugin;
		
		if( manifestViewer != null )
			{
			manifestViewer.view( plugin );
			}
		}
	
	public void setPluginManifestViewer( PipelinePluginManifestViewer manifestViewer )
		{
		this.manifestViewer = manifestViewer;
		}

	@Override
	public void decorate( UiCanvas canvas )
		{
		// Builds new components on every call, so a manifest passed to view afterwards only
		// appears on the next decorate.
		canvas.display( createDisplayer() );
		}
	
	public void requestFocus()
		{
		if( getsFocus != null )
			{
			getsFocus.requestFocusInWindow();
			}
		}
	
	/**
	 * Set only by createTabbedPane, so it stays null in the form-only layout.
	 */
	private JComponent getsFocus;

	private JComponent createDisplayer()
		{
		JComponent displayer = null;
		
		if( manifestViewer == null )
			{
			displayer = createDetailsFormCapsule();
			}
		else
			{
			displayer = createTabbedPane();
			}
		
		return displayer;
		}

	private JComponent createTabbedPane()
		{
		KongaTabbedPane tabbedPane = new KongaTabbedPane();
		tabbedPane.setInterpretTitlesAsMnemonicStrings( true );
		tabbedPane.addTab( Strings.get( "PipelinePlugin.InfoViewer.Tab.Details" ),
				createDetailsFormCapsule() );
		tabbedPane.addTab( Strings.get( "PipelinePlugin.InfoViewer.Tab.PluginXml" ),
				createManifestXmlCapsule() );
		
		getsFocus = tabbedPane.asComponent();
		return tabbedPane.asComponent();
		}

	private JComponent createDetailsFormCapsule()
		{
		JPanel capsule = InvisiblePanel.newPanel();
		createDetailsForm().addToParent( capsule, null );
		return capsule;
		}

	private JComponent createManifestXmlCapsule()
		{
		return BorderLayoutBuilder.fillWith( manifestViewer );
		}

	/**
	 * Every field is read from plugin, which stays null until view has run.
	 */
	private TwoColumnPanel createDetailsForm()
		{
		TwoColumnPanel layout = new TwoColumnPanel();
		layout.withInsets( 5, 5, 5, 5 );
		layout.withRightFill( TwoColumnPanel.HORIZONTAL );
		layout.withRightWeights( 1.0, 0.0 );
		
		addOneLineEntry( layout, Strings.get( "PipelinePlugin.Label.Name" ), plugin.getName() );
		addOneLineEntry( layout, Strings.get( "PipelinePlugin.Label.Version" ), plugin.getVersion() );
		addOneLineEntry( layout, Strings.get( "PipelinePlugin.Label.Author" ), plugin.getAuthor() );
		addOneLineEntry( layout, Strings.get( "PipelinePlugin.Label.Command" ), plugin.getCommand() );
		addOneLineEntry( layout, Strings.get( "PipelinePlugin.Label.Arguments" ), plugin.getArguments() );
		addMultiLineEntry( layout, Strings.get( "PipelinePlugin.Label.Description" ), plugin.getDescription() );
		addUrlEntry( layout, Strings.get( "PipelinePlugin.Label.DocumentationUrl" ), plugin.getDocumentationUrl() );
		addUrlEntry( layout, Strings.get( "PipelinePlugin.Label.UpdateUrl" ), plugin.getUpdateUrl() );
		
		addDataElementsTable( layout );
		
		layout.setOpaque( false, true );
		return layout;
		}

	private void addDataElementsTable( TwoColumnPanel layout )
		{
		JLabel label = new JLabel( Strings.get( "PipelinePlugin.Label.DataElements" ) );
		JPanel capsule = BorderLayoutBuilder.fillWith( new PluginDataElementTable( plugin.getDataElements() ) );
		// The anchor is left at NORTHWEST, since this is the last row the form adds.
		layout.withAnchor( TwoColumnPanel.NORTHWEST );
		layout.addRow( label, capsule );
		}
	
	private void addOneLineEntry( TwoColumnPanel layout, String labelText, Object value )
		{
		// Chosen for values that are not Strings. A null becomes an empty string before the call
		// is delegated to the String overload.
		addOneLineEntry( layout, labelText, value == null ? "" : value.toString() );
		}
	
	private void addOneLineEntry( TwoColumnPanel layout, String labelText, String value )
		{
		JComponent label = getLabel( labelText );
		JComponent text = getTextField( value );
		layout.addRow( label, text );
		}

	private void addUrlEntry( TwoColumnPanel layout, String labelText, URL value )
		{
		JComponent label = getLabel( labelText );
		JComponent text = getUrlField( value );
		layout.addRow( label, text );
		}
	
	private void addMultiLineEntry( TwoColumnPanel layout, String labelText, String value )
		{
		// Anchors the label at the top, next to the taller text area, then restores WEST for the
		// rows that follow.
		layout.withAnchor( TwoColumnPanel.NORTHWEST );
		JComponent label = getLabel( labelText );
		JComponent text = getTextArea( value );
		layout.addRow( label, text );
		layout.withAnchor( TwoColumnPanel.WEST );
		}
	
	private static JComponent getLabel( String text )
		{
		return new JLabel( text );
		}

	private static JTextField getTextField( String value )
		{
		// The field is read-only but gets a white background, so it still looks like a field.
		JTextField field = new KongaTextField( value );
		field.setEditable( false );
		field.setBackground( Color.WHITE );
		return field;
		}

	private static JComponent getUrlField( URL value )
		{
		// A null URL shows as an empty field. The decorator is installed in either case.
		JTextField field = getTextField( value != null ? value.toString() : "" );
		UrlTextFieldDecorator.install( field );
		return field;
		}
	
	private static JComponent getTextArea( String value )
		{
		JTextArea textArea = KongaTextArea.viewer( value, Size.rows( 5 ), Size.columns( 40 ) );
		// Moves the caret to the start so the scroll pane opens at the first lines of a long
		// description rather than at its end.
		textArea.setCaretPosition( 0 );
		return new JScrollPane( textArea );
		}
	}
