/*
 * Works out which search options apply to a NetSuite object and writes the result into an
 * AdvancedSearchPropertyModel. prepareModel pairs a producer with a consumer. The producer looks
 * up the endpoint's search definition and picks an option type, plus subtypes for generic item or
 * transaction searches. The consumer copies the object name, option type and subtypes into the
 * model. Computation runs the pair through its Swing worker builder, shows a wait message and logs
 * errors at ATTENTION level. Only the consumer writes to the model; the producer just reads the
 * inputs it was given.
 */
package org.alrania.integration.client.ui.connector.netsuite.search.wizard;

import java.util.concurrent.Callable;

import org.alrania.application.errorlog.ErrorLevel;
import org.alrania.application.ui.job.Computation;
import org.alrania.integration.client.ui.connector.netsuite.lookup.NetSuiteDefinitionQueryBuilderLookup;
import org.alrania.integration.client.ui.connector.netsuite.search.definition.NetSuiteDefinitionQueryBuilder;
import org.alrania.integration.data.connector.NetSuiteEndpoint;
import org.alrania.integration.jitterbitconnector.netsuite.NetSuiteConnectorObject;
import org.alrania.integration.jitterbitconnector.netsuite.NetSuiteConnectorObjectCategory;
import org.alrania.integration.jitterbitconnector.netsuite.NetSuiteCustomSearch;
import org.alrania.integration.jitterbitconnector.netsuite.NetSuiteCustomSearchDefinition;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.wait.WaitService;

public class AdvancedSearchModelPreparer {
    /**
     * Picks the option type from the object's category. Custom objects give CustomObjectSearch.
     * Item and transaction search objects give All with subtypes when their key is a generic
     * custom search, and SearchBasicOnly otherwise. Every other category gives All without
     * subtypes.
     */
    private static class ObjectProducer implements Callable<AdvancedSearchOption> {
        private final NetSuiteEndpoint endpoint;
        private final NetSuiteConnectorObject netsuiteObject;
        private final NetSuiteDefinitionQueryBuilderLookup searchDefLookup;

        public ObjectProducer(NetSuiteEndpoint endpoint,
                              NetSuiteConnectorObject netsuiteObject,
                              NetSuiteDefinitionQueryBuilderLookup searchDefLookup) {
            this.endpoint = endpoint;
            this.netsuiteObject = netsuiteObject;
            this.searchDefLookup = searchDefLookup;
        }

        @Override
        public AdvancedSearchOption call() throws Exception {
            // The definition is looked up on every call, even for categories that never use it.
            NetSuiteDefinitionQueryBuilder defination = searchDefLookup.lookupDefinition(endpoint);
            String currObjectName = netsuiteObject.getName();
            AdvancedSearchOption.OptionType optionType;
            AdvancedSearchOption newOption;
            if (netsuiteObject.getCategory() == NetSuiteConnectorObjectCategory.CustomObject) {
                optionType = AdvancedSearchOption.OptionType.CustomObjectSearch;
                newOption = new AdvancedSearchOption(currObjectName, optionType);
            } else if (netsuiteObject.getCategory() == NetSuiteConnectorObjectCategory.ItemSearchObject || netsuiteObject.getCategory() == NetSuiteConnectorObjectCategory.TranSearchObject) {
                NetSuiteCustomSearchDefinition customSearchDefinition = defination.getNetSuiteCustomSearchDefinition();

                // This branch is the only one that sets subtypes. On every other path subTypes
                // stays null, and the model treats null as having no subtypes.
                if (customSearchDefinition.isGenericCustomSearch(netsuiteObject.getKey())) {
                    NetSuiteCustomSearch sp = customSearchDefinition.getNetSuiteCustomSearch(netsuiteObject);

                    optionType = AdvancedSearchOption.OptionType.All;
                    newOption = new AdvancedSearchOption(currObjectName, optionType);
                    // The option is built first, but it is never returned when the definition is
                    // missing, so no result comes from this object.
                    if (sp == null) {
                        throw new RuntimeException("No custom search defition for " + netsuiteObject.getKey());
                    }
                    newOption.setSubtypes(sp.getSubTypeNames());
                } else {
                    optionType = AdvancedSearchOption.OptionType.SearchBasicOnly;
                    newOption = new AdvancedSearchOption(currObjectName, optionType);
                }
            } else {
                optionType = AdvancedSearchOption.OptionType.All;
                newOption = new AdvancedSearchOption(currObjectName, optionType);
            }
            return newOption;
        }
    }

    /**
     * Applies the producer's result to the model. It sets the object name and option type first
     * and the subtype set second.
     */
    private static class ObjectConsumer implements Receiver<AdvancedSearchOption> {
        private final AdvancedSearchPropertyModel model;

        public ObjectConsumer(AdvancedSearchPropertyModel model) {
            this.model = model;
        }

        @Override
        public void handle(AdvancedSearchOption newOption) {
            model.setSearchOption(newOption.selectedObject, newOption.option);
            model.setSubtypes(newOption.subTypes);
        }
    }

    /**
     * Builds the producer and consumer and hands them to Computation. The wait message goes
     * through waitService, and errors are logged at ATTENTION level under this class.
     */
    public static void prepareModel(AdvancedSearchPropertyModel model, NetSuiteEndpoint endpoint, NetSuiteConnectorObject netsuiteObject, NetSuiteDefinitionQueryBuilderLookup searchDefLookup,
                                    WaitService waitService) {
        Callable<AdvancedSearchOption> objectProducer = new ObjectProducer(endpoint, netsuiteObject, searchDefLookup);
        Receiver<AdvancedSearchOption> objectConsumer = new ObjectConsumer(model);
        Computation.create(objectProducer, objectConsumer)
                .swingWorkerBuilder().withErrorLog(ErrorLevel.ATTENTION, AdvancedSearchModelPreparer.class)
                .withWaitMessage(waitService, "Looking up search definitions")
                .buildAndExecute();
    }

    /**
     * No instances; prepareModel is static.
     */
    private AdvancedSearchModelPreparer() {
    }
}
