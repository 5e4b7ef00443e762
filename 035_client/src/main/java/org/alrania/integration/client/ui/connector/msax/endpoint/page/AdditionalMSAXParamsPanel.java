/*
 * Edits the extra connection parameters of an endpoint: a domain text field and a list of WSDL
 * URLs. The urls property is the model: a ListBinding mirrors it into the list widget, the add
 * field and Add button append trimmed, non-duplicate entries, and Remove deletes the selected
 * entry. getParameters and setParameters convert between these widgets and a Properties object
 * with keys domain and wsdl_urls, with the URL list packed into one CSV record. Only the domain
 * field takes part in bound properties and auto-completion, while the URL list reports its changes
 * through registerAsChangeSource.
 */
package org.alrania.integration.client.ui.connector.msax.endpoint.page;

import com.google.common.collect.ImmutableList;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeSupport;
import java.util.Properties;

import javax.annotation.Nullable;
import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.alrania.application.ui.widget.ComponentFactories;
import org.alrania.integration.client.entity.valuecache.ValueCache;
import org.alrania.integration.client.ui.connector.AdditionalParametersPanel;
import org.alrania.integration.data.binding.BoundProperty;
import org.alrania.integration.data.binding.ui.BoundPropertyFactory;
import org.alrania.integration.data.binding.ui.PropertyValueHistory;
import org.alrania.integration.data.connector.ConnectorEndpoint;
import org.alrania.system.Disposable;
import org.alrania.system.DisposableCollection;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.input.PropertyChangeSource;
import org.alrania.ui.input.TextInputField;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.NColumnPanel;
import org.alrania.ui.property.ListBinding;
import org.alrania.ui.selection.SelectionChangedEvent;
import org.alrania.ui.selection.SelectionListener;
import org.alrania.ui.widget.button.KongaButton;
import org.alrania.ui.widget.label.KongaLabel;
import org.alrania.ui.widget.list.KongaList;
import org.alrania.ui.widget.text.KongaTextField;
import org.alrania.util.ListProperty;
import org.alrania.util.csv.CsvUtils;

final class AdditionalMSAXParamsPanel implements AdditionalParametersPanel {

  private final TextInputField domainName =
      new TextInputField("Domain Name", new KongaTextField(30), "Domain Name");

  private final KongaLabel wsdlListLabel = new KongaLabel("WSDL Urls");
  /**
   * Adds and removes go through this property; the ListBinding set up in the constructor reflects
   * them in urlListWidget.
   */
  private final ListProperty<String> urls = new ListProperty<String>("URLs", new PropertyChangeSupport(this));
  private final KongaList urlListWidget = createUrlListWidget();
  private final KongaTextField addUrlField = new KongaTextField(0);
  private final AddUrlAction addUrlAction = new AddUrlAction();
  private final KongaButton addUrlButton = new KongaButton(addUrlAction);
  private final KongaButton removeUrlButton = new KongaButton(new RemoveUrlAction());
  private final JComponent listLayout;

  public AdditionalMSAXParamsPanel() {
    // The binding is not kept in a field; syncUi shows the current contents of urls in the widget.
    new ListBinding(urls, urlListWidget).syncUi();
    // An action event from the field runs the same add logic as the Add button.
    addUrlField.addActionListener(addUrlAction);
    this.listLayout = layoutUrlList();
    // Add stays disabled until AddUrlDocListener sees non-blank text, and Remove starts out
    // matching the current selection.
    addUrlButton.setEnabled(false);
    removeUrlButton.setEnabled(!urlListWidget.getSelection().isEmpty());
    addUrlField.getDocument().addDocumentListener(new AddUrlDocListener());
    urlListWidget.addSelectionListener(new WSDLUrlListSelectionListener());
  }

  private KongaList createUrlListWidget() {
    return ComponentFactories.newKongaListFactory().newList();
  }

  private JComponent layoutUrlList() {
    return new BorderLayoutBuilder(0, 5).center(urlListWidget).container();
  }

  @Override
  public Properties getParameters() {
    Properties parameters = new Properties();
    parameters.put("domain", domainName.getValue());
    // The WSDL URLs are stored as a single CSV record
    if (urls.get() != null && urls.get().size() > 0) {
      parameters.put("wsdl_urls", CsvUtils.toRecord(urls.get()));
    } else {
      parameters.put("wsdl_urls", "");
    }
    return parameters;
  }

  @Override
  public void setParameters(@Nullable Properties parameters) {
    // A null Properties resets both inputs to empty.
    if (parameters == null) {
      domainName.setValue("");
      urls.clear();
    } else {
      domainName.setValue(parameters.getProperty("domain"));
      // A missing or blank wsdl_urls value leaves the current URL list as it is; otherwise the
      // values parsed from the CSV record replace the whole list.
      if (parameters.getProperty("wsdl_urls") != null) {
        String wsdlUrlsValues = parameters.getProperty("wsdl_urls");
        if (wsdlUrlsValues != null && wsdlUrlsValues.trim().length() != 0) {
          urls.set(CsvUtils.toValues(wsdlUrlsValues));
        }
      }
    }
  }

  @Override
  public void layoutIn(NColumnPanel panel) {
    panel.addRow(domainName.getLabel(), domainName.getInputComponent(), null);
    panel.addRow(wsdlListLabel, listLayout, removeUrlButton);
    KongaLabel urlLabel = KongaLabel.withMnemonic("Add &WSDL:");
    addUrlField.setLabel(urlLabel);
    panel.addRow(urlLabel, addUrlField, addUrlButton);
  }

  @Override
  public void registerAsChangeSource(InputPanel panel) {
    panel.addInputField(domainName);
    // The URL list has no bound property, so its changes reach the input panel only through this
    // change source.
    panel.addChangeSource(PropertyChangeSource.of(urls));
  }

  @Override
  public ImmutableList<BoundProperty> getBoundProperties() {
    // Only the domain text is bound; wsdl_urls is read back through getParameters instead.
    return ImmutableList.of(
        BoundPropertyFactory.textProperty("domain", domainName));
  }

  @Override
  public Disposable installAutoCompletion(ValueCache<? extends ConnectorEndpoint> valueCache) {
    // Returned as a collection so the caller can dispose of the completion with one call; it
    // covers only the domain field, matched against the cached endpoints' "domain" values.
    DisposableCollection disposableList = new DisposableCollection();
    disposableList.add(
        PropertyValueHistory.installAutoCompletion(domainName, valueCache, "domain"));
    return disposableList;
  }

  private class AddUrlAction extends AbstractAction {
    public AddUrlAction() {
      super("Add");
    }

    @Override
    public void actionPerformed(ActionEvent event) {
      // The add runs later on the event queue, and the field is cleared after every attempt, even
      // when the value was rejected.
      EventQueue.invokeLater(
          new Runnable() {
            @Override
            public void run() {
              addUrl();
              addUrlField.setText("");
            }
          });
    }

    private void addUrl() {
      // For example, "  x  " is trimmed to "x", which is added only if it is not empty and not
      // already in urls.
      String value = addUrlField.getText().trim();
      if (canBeAdded(value)) {
        urls.add(value);
      }
    }

    private boolean canBeAdded(String value) {
      return value.isEmpty() == false && urls.contains(value) == false;
    }
  }

  private class RemoveUrlAction extends AbstractAction {
    public RemoveUrlAction() {
      super("Remove");
    }

    @Override
    public void actionPerformed(ActionEvent event) {
      EventQueue.invokeLater(
          new Runnable() {
            @Override
            public void run() {
              if (urlListWidget.isEmpty() == false) {
                // Only the head index of the selection is used, so with several rows selected one
                // press removes one row; an index of 2 removes the third item of urls.
                int selectionIndex = urlListWidget.getSelection().headIndex();
                if (selectionIndex >= 0) {
                  urls.remove(urls.itemAt(selectionIndex));
                }
              }
            }
          });
    }
  }

  private class AddUrlDocListener implements DocumentListener {
    private void checkFieldEmpty() {
      // Called for every document change, so the Add button tracks whether the trimmed text is
      // non-empty; text made only of spaces keeps it disabled.
      addUrlButton.setEnabled(!addUrlField.getText().trim().isEmpty());
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
      checkFieldEmpty();
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
      checkFieldEmpty();
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
      checkFieldEmpty();
    }
  }

  private class WSDLUrlListSelectionListener implements SelectionListener {
    public void selectionChanged(SelectionChangedEvent event) {
      // Remove is enabled exactly when some row is selected.
      removeUrlButton.setEnabled(!urlListWidget.getSelection().isEmpty());
    }
  }
}
