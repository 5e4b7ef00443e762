/*
 * Page chain for the XML-to-database wizard. It pairs an XML source chain that ends with a source
 * selection page with a database target chain. The getters cast the base class's source and target
 * chains back to these two concrete types. The operation builder calls the two
 * doAdditionalConfiguration methods. One applies the target's insert mode to the transformation,
 * and the other puts the selected source on the pipeline.
 */
package org.alrania.integration.client.connect.xml2db.wizard;

import org.alrania.integration.client.connect.wizard.ConnectWizardPageChain;
import org.alrania.integration.client.connect.wizard.Folders;
import org.alrania.integration.client.connect.wizard.xml.XmlPageChain;
import org.alrania.integration.client.ui.entity.EntityExplorerSupport;
import org.alrania.integration.client.ui.structure.editor.db.DatabaseStructureWizardPageChain;
import org.alrania.integration.data.SourceTarget;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Source;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipeline;
import org.alrania.integration.data.entity.operation.pipeline.transformation.TransformationPipelineBrowser;
import org.alrania.integration.data.structure.DatabaseStructure;
import org.alrania.integration.data.structure.XmlStructure;

final class WizardPages extends
		ConnectWizardPageChain<XmlStructure, DatabaseStructure> {

	public WizardPages(XmlToDatabaseWizard wizard, Folders folders,
			EntityExplorerSupport explorer) {

		// The order of the arguments matters: the XML chain becomes the source pages and the
		// database chain becomes the target pages, and the casts below rely on this.
		super(wizard, folders, createSourcePages(wizard, explorer),
				new DatabaseStructureWizardPageChain(wizard, explorer,
						SourceTarget.Target));
	}

	private static XmlPageChain<Source> createSourcePages(
			XmlToDatabaseWizard wizard, EntityExplorerSupport explorer) {

		return new XmlPageChain<Source>(wizard, explorer,
				EntityType.Source, Source.class);
	}

	@SuppressWarnings("unchecked")
	@Override
	public XmlStructure getSourceStructure() {
		// This cast matches the XmlPageChain of Source passed to the super constructor.
		final XmlPageChain<Source> pages = (XmlPageChain<Source>) getSourcePages();
		return pages.getXmlStructure();
	}

	@Override
	public DatabaseStructure getTargetStructure() {

		@SuppressWarnings("unchecked")
		final DatabaseStructureWizardPageChain pages = (DatabaseStructureWizardPageChain) getTargetPages();

		// The target structure is the one defined on the database pages.
		return pages.getDefinedStructure();
	}

	public void doAdditionalConfiguration(Transformation t) {
		applyInsertMode(t);
	}

	/**
	 * The insert mode chosen on the database pages is copied into the transformation.
	 */
	private void applyInsertMode(Transformation t) {
		@SuppressWarnings("unchecked")
		final DatabaseStructureWizardPageChain pages = (DatabaseStructureWizardPageChain) getTargetPages();
		pages.applyInsertMode(t);
	}
	
	public void doAdditionalConfiguration(OperationPipeline pipeline) {
		
		@SuppressWarnings("unchecked")
		final XmlPageChain<Source> pages = (XmlPageChain<Source>) getSourcePages();
		// This is the entity picked on the final selection page of the source chain.
		final Source selectedSource = pages.getLocation();

		// The browser wraps the given pipeline, so the source is set on that pipeline and nothing
		// is returned.
		TransformationPipelineBrowser browser = new TransformationPipelineBrowser(pipeline);
		browser.setSource(selectedSource);
	}

}
