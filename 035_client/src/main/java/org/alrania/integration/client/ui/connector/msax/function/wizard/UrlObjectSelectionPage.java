/*
 * Wizard page that lists the WSDL URLs set on the selected endpoint and records the user's pick in
 * an ObjectSelectionModel. populateList reads the endpoint's wsdl_urls parameter into the urls
 * property, which a binding mirrors into the list widget, and it stores one connector object per
 * URL in the model. A selection listener maps the widget's selected row to the model object at the
 * same index. The page's valid state is bound to that selection being non-null.
 */
package org.alrania.integration.client.ui.connector.msax.function.wizard;

import java.beans.PropertyChangeSupport;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JPanel;

import org.alrania.application.ui.look.WizardStyleSheet;
import org.alrania.application.ui.widget.ComponentFactories;
import org.alrania.application.ui.wizard.AbstractWizardPage;
import org.alrania.application.ui.wizard.ValidStateBinding;
import org.alrania.application.ui.wizard.Wizard;
import org.alrania.application.ui.wizard.WizardPageLayout;
import org.alrania.integration.client.ui.connector.wizard.ObjectSelectionModel;
import org.alrania.integration.jitterbitconnector.ConnectorObject;
import org.alrania.integration.jitterbitconnector.SimpleConnectorObject;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.property.ListBinding;
import org.alrania.ui.selection.SelectionChangedEvent;
import org.alrania.ui.selection.SelectionListener;
import org.alrania.ui.widget.list.KongaList;
import org.alrania.util.ListProperty;
import org.alrania.util.Property;
import org.alrania.util.csv.CsvUtils;

public class UrlObjectSelectionPage extends AbstractWizardPage {
	
	/**
	 * Passing this makes the page the event source. The list widget is built in the next
	 * initializer, before the constructor body binds the two together.
	 */
	private final ListProperty<String> urls = new ListProperty<String>("URLs", new PropertyChangeSupport(this));
	private final KongaList urlListWidget = createUrlListWidget();
	private final ObjectSelectionModel model;


	public UrlObjectSelectionPage(Wizard parent, String title, ObjectSelectionModel model) {
		super(parent, title);

		this.model = model;

		new ListBinding(urls, urlListWidget).syncUi();
		ValidStateBinding.notNull(this, model, "selected_object").syncUi();

		urlListWidget.addSelectionListener(new WSDLUrlListSelectionListener());
	}
	
	private KongaList createUrlListWidget() {
		return ComponentFactories.newKongaListFactory().newList();
	}
	
	public final ObjectSelectionModel getModel() {
		return model;
	}
	
	public final void populateList() {
		// The model's endpoint must already be set, which the page chain does before calling this.
		// When the parameter is missing or empty, urls keeps its previous contents.
		String selUrls = getModel().getEndpoint().getConnectionParameters().getAdditionalParam("wsdl_urls");
		if (selUrls != null && selUrls.length() != 0)
			urls.set(CsvUtils.toValues(selUrls));
		
		// Objects are built in the same order as urls, so row i in the widget matches object i in
		// the model. For example, the values a and b give two objects named a and b.
		List<ConnectorObject> objects = new LinkedList<ConnectorObject>();
		for (String url : urls.get())
			objects.add(new SimpleConnectorObject(url));
		getModel().setObjects(objects);
	}
	
	@Override
	protected final JPanel layoutPage() {
		WizardPageLayout layout = WizardStyleSheet.emptyPageLayout(getTitle());

		layout.add(BorderLayoutBuilder.fillWith(urlListWidget), true, true);

		return layout.asCenterBorderLayout();
	}
	
	@Override
	public final void requestFocus() {
		urlListWidget.requestFocus();
	}
	
	@Override
	public final boolean prepareForBackwardNavigation() {
		return true;
	}
	
	@Override
	public boolean canContinue() {
		// Continuing requires a non-empty "wsdl_urls" parameter on the endpoint and a selected URL.
		String selUrls = getModel().getEndpoint().getConnectionParameters().getAdditionalParam("wsdl_urls");
		if (selUrls == null || selUrls.length() == 0)
			return false;
		else if (getModel().getSelectedObjectProperty().get() == null)
			return false;
		else
			return true;
	}

	private class WSDLUrlListSelectionListener implements SelectionListener {

		@Override
		public void selectionChanged(SelectionChangedEvent event) {
			// A headIndex below zero means no row is selected, and that clears the model's
			// selection.
			int index = urlListWidget.getSelection().headIndex();

			if (index >= 0)
				((Property) model.getSelectedObjectProperty()).set(model.getObjectsProperty().itemAt(index));
			else
				model.getSelectedObjectProperty().set(null);
		}
	}
}
