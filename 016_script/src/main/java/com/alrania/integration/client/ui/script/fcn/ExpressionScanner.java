/*
 * Listens to wizard input and document edits, and after a short pause parses the current
 * expression to find which data elements it uses. It then publishes those elements to the data
 * element model. Each change cancels the pending job and schedules this object's run again, so a
 * burst of edits ends in one scan. Nothing happens until a parser and a tester are set. The source
 * tree is optional and only adds source data elements. The last scan's set is kept for
 * hasDataElementsWithoutValue.
 */
package com.alrania.integration.client.ui.script.fcn;

import com.google.common.collect.Sets;

import java.util.Set;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.commons.lang.StringUtils;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.formula.FormulaBuilderSourceTree;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.formula.SourceDataElementCreator;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.grammar.FillDataElementKit;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.Node;
import org.alrania.integration.client.ui.script.builder.FunctionTester;
import org.alrania.integration.client.ui.script.builder.dataelement.ScriptDataElementsModel;
import org.alrania.integration.data.entity.transformation.TransformationExpressionSource;
import org.alrania.integration.data.script.ExpressionParser;
import org.alrania.integration.data.script.ExpressionSource;
import org.alrania.integration.data.script.de.DataElementReference;
import org.alrania.integration.debug.client.de.DataElement;
import org.alrania.integration.debug.client.de.DataElementScope;
import org.alrania.integration.structure.mapping.NodePath;
import org.alrania.ui.DelayedJob;
import org.alrania.ui.input.InputChangeEvent;
import org.alrania.ui.input.InputChangeListener;

public final class ExpressionScanner implements InputChangeListener, DocumentListener, Runnable {
	
	private final FunctionWizard wizard;
	private final ScriptDataElementsModel deModel;
	
	private FunctionTester tester;
	private ExpressionParser parser;
	private FormulaBuilderSourceTree sourceTree;
	
	private DelayedJob timer;
	
	/**
	 * Result of the latest scan; null until run has completed once.
	 */
	private Set<DataElement> usedDataElements;
	
	public ExpressionScanner( FunctionWizard wizard, ScriptDataElementsModel deModel ) {
		this.wizard = wizard;
		this.deModel = deModel;
	}
	
	public void setTester( FunctionTester tester ) {
		this.tester = tester;
	}
	
	public void setParser( ExpressionParser parser ) {
		this.parser = parser;
	}
	
	public void setSourceTree( FormulaBuilderSourceTree sourceTree ) {
		this.sourceTree = sourceTree;
	}
	
	@Override
	public void inputChanged( InputChangeEvent event ) {
		handleChange();
	}
	
	protected void handleChange() {
		// Without a parser no scan is scheduled, so edits are ignored until setParser is called.
		if (parser == null)
			return;
		
		// Cancelling the pending job before rescheduling is what debounces the edits: each edit
		// within 200 of the last pushes the scan back again.
		if (timer != null)
			timer.cancel();
		
		timer = DelayedJob.createAndSchedule( 200, this );
	}
	
	@Override
	public void insertUpdate( DocumentEvent e ) {
		handleChange();
	}
	
	@Override
	public void removeUpdate( DocumentEvent e ) {
		handleChange();
	}
	
	@Override
	public void changedUpdate( DocumentEvent e ) {
		// do nothing
	}
	
	@Override
	public void run() {
		// The tester is needed as well, because global values are read from its data element
		// model.
		if (parser == null || tester == null)
			return;
		
		Expression expression = wizard.buildExpression();
		ExpressionParser.Result result = expression.parse( parser );
		
		// A fresh set is built on each scan, so elements that are no longer referenced drop out.
		usedDataElements = getGlobalDataElements( result );
		
		// Source data elements are added only when there is a source tree and a transformation
		// source, because only that source supplies a target node.
		if (sourceTree != null) {
			ExpressionSource source = parser.getSource();
			if (source instanceof TransformationExpressionSource) {
				Set<DataElement> sourceDataElements = getSourceDataElements( result, (TransformationExpressionSource)source );
				usedDataElements.addAll( sourceDataElements );
			}
		}
		
		this.deModel.setDataElementsScannedFromScript( usedDataElements );
	}
	
	private Set<DataElement> getGlobalDataElements( ExpressionParser.Result result ) {
		Set<DataElement> dataElements = Sets.newHashSet();
		Set<DataElementReference> references = result.getGlobalDataElementReferences();
		if (references != null) {
			// Values are looked up in the tester's model, not in deModel.
			ScriptDataElementsModel model = tester.getDataElements();
			
			for (DataElementReference reference : references) {
				// Each reference becomes a new global element. Copying the model's value lets
				// hasDataElementsWithoutValue see values the user has already entered.
				DataElement dataElement = new DataElement( reference.getDataElement(), DataElementScope.GLOBAL, null );
				
				// Set value shown in model
				DataElement dataElementInModel = model.lookup( dataElement.getName(), DataElementScope.GLOBAL );
				if (dataElementInModel != null)
					dataElement.setValue( dataElementInModel.getValue() );
				
				dataElements.add( dataElement );
			}
		}
		return dataElements;
	}
	
	private Set<DataElement> getSourceDataElements( ExpressionParser.Result result, TransformationExpressionSource source ) {
		Set<DataElement> dataElements = Sets.newHashSet();
		Iterable<String> dataElementNames = result.getSourceDataElements();
		if (dataElementNames != null) {
			NodePath targetNode = source.getTargetNode();
			Node generator = sourceTree.getGenerator( targetNode );
			// One kit is shared by every creator. It is built from the tree's document reader and
			// the generator found for the target node.
			FillDataElementKit kit = new FillDataElementKit( 
					sourceTree.m_DocReader, 
					generator);
			for (String name : dataElementNames) {
				SourceDataElementCreator creator = new SourceDataElementCreator( name, sourceTree, kit );
				DataElement dataElement = creator.build();
				// Names the creator cannot turn into an element are skipped.
				if (dataElement != null)
					dataElements.add( dataElement );
			}
		}
		return dataElements;
	}
	
	/**
	 * Returns false before any scan. Otherwise it returns true as soon as one used element has a
	 * null or empty value.
	 */
	public boolean hasDataElementsWithoutValue() {
		if (usedDataElements != null)
			for (DataElement de : usedDataElements)
				if (StringUtils.isEmpty( de.getValue() ))
					return true;
		return false;
	}
	
}
