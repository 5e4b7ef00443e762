/*
 * Configures the transformation entity type by supplying its pages, page configuration, wizard
 * factory and tooltips. The constructor stores eight collaborators and registers
 * search-and-replace metadata and a search value collector. For each page, createPageConfig passes
 * seven of these collaborators into a new TransformationPageConfig, wrapping the formula builder
 * UI factory in a FormulaDisplayerFactory. It then copies the two flags. The wizard factory goes
 * out only through getEntityWizardFactory.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.mapping.MappingStructureFactory;
import org.alrania.integration.client.ui.entity.wizard.EntityWizardFactory;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPage;
import org.alrania.integration.client.ui.interchange.component.page.entity.PageConfig;
import org.alrania.integration.client.ui.interchange.entity.AbstractEntityConfig;
import org.alrania.integration.client.ui.interchange.entity.TransformationToOperationFactory;
import org.alrania.integration.client.ui.interchange.entity.transformation.data.MappingTreeDataServiceFactory;
import org.alrania.integration.client.ui.interchange.entity.transformation.page.FormulaDisplayerFactory;
import org.alrania.integration.client.ui.interchange.entity.transformation.page.TestActionsFactory;
import org.alrania.integration.client.ui.interchange.entity.transformation.page.TransformationPage;
import org.alrania.integration.client.ui.interchange.entity.transformation.page.TransformationPageConfig;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.formula.FormulaBuilderUiFactory;
import org.alrania.integration.client.ui.structure.editor.StructureEditorFactories;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.persist.ProjectPersistor;
import org.alrania.integration.debug.serverapi.DataFileProvider;
import org.alrania.integration.uidelegate.entity.tooltip.IntegrationEntityToolTip;

public final class TransformationConfig extends AbstractEntityConfig {

  private final TransformationWizardFactory wizardFactory;
  private final MappingStructureFactory mappingStructureFactory;
  private final MappingTreeDataServiceFactory dataServiceFactory;
  private final DataFileProvider dataFileProvider;
  private final TestActionsFactory testActionsFactory;
  private final FormulaBuilderUiFactory formulaBuilderUiFactory;
  private final StructureEditorFactories structureEditorFactories;
  private final TransformationToOperationFactory operationFactory;
  /**
   * Both flags start as true. They are copied into each page config when it is created, so
   * changing them affects only pages configured afterwards.
   */
  private boolean includeNameField = true;
  private boolean useToolKitMenu = true;

  public TransformationConfig(
      TransformationWizardFactory wizardFactory,
      MappingStructureFactory mappingStructureFactory,
      MappingTreeDataServiceFactory dataServiceFactory,
      DataFileProvider dataFileProvider,
      TestActionsFactory testActionsFactory,
      FormulaBuilderUiFactory formulaBuilderUiFactory,
      StructureEditorFactories structureEditorFactories,
      TransformationToOperationFactory operationFactory) {
    // This ties the configuration to the Transformation type. The casts below rely on it: an
    // entity of another type would throw ClassCastException.
    super(EntityType.Transformation);
    this.wizardFactory = wizardFactory;
    this.mappingStructureFactory = mappingStructureFactory;
    this.dataServiceFactory = dataServiceFactory;
    this.dataFileProvider = dataFileProvider;
    this.testActionsFactory = testActionsFactory;
    this.formulaBuilderUiFactory = formulaBuilderUiFactory;
    this.structureEditorFactories = structureEditorFactories;
    this.operationFactory = operationFactory;
    setSearchAndReplaceMetaData(new TransformationSearchAndReplaceProperties());
    setSearchValuesCollector(new TransformationSearchValuesCollector());
  }

  @Override
  protected IntegrationEntityPage createNewPage(IntegrationEntity entity) {
    return new TransformationPage((Transformation) entity);
  }

  public void setIncludeNameField(boolean value) {
    includeNameField = value;
  }

  public void setUseToolKitMenu(boolean value) {
    useToolKitMenu = value;
  }

  @Override
  protected PageConfig createPageConfig(ApplicationWindow appWindow, IntegrationEntity entity,
      ProjectPersistor projectPersistor) {
    TransformationPageConfig config = new TransformationPageConfig(appWindow, projectPersistor,
        getEntityFactory(), mappingStructureFactory, dataServiceFactory, dataFileProvider,
        testActionsFactory, new FormulaDisplayerFactory(formulaBuilderUiFactory),
        structureEditorFactories, operationFactory);
    config.setIncludeNameField(includeNameField);
    config.setUseToolKitMenu(useToolKitMenu);
    return config;
  }

  @Override
  public EntityWizardFactory getEntityWizardFactory() {
    // Every call returns the same wizard factory instance that was passed to the constructor.
    return wizardFactory;
  }

  @Override
  public IntegrationEntityToolTip getToolTip(IntegrationEntity entity) {
    return new TransformationToolTip((Transformation) entity);
  }

}
