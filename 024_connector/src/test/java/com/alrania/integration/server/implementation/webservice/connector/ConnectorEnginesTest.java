/*
 * Drives each connector service client through the BehindTheLogin rule. Every test builds an
 * endpoint with at, calls a client method with a callback obtained from login.callback, and then
 * reads the first value that callback received through login.answer, looked up by callback method
 * name. Within a test the steps run in order and each check reads the answer to the call just
 * before it. This lets one test follow successive wizard steps, such as listing objects and then
 * fetching the schemas of one of them.
 */
package com.alrania.integration.server.implementation.webservice.connector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.alrania.integration.client.connector.mscrm.serverapi.GetDetailedMetaDataCallback;
import org.alrania.integration.client.connector.mscrm.serverapi.GetObjectDescriptionsCallback;
import org.alrania.integration.client.connector.mscrm.serverapi.GetResponseSchemaCallback;
import org.alrania.integration.client.connector.mscrm.serverapi.GetSavedQueriesCallback;
import org.alrania.integration.client.connector.netsuite.serverapi.GetNetSuiteDefinitionContentsCallback;
import org.alrania.integration.client.connector.serverapi.GetSchemasCallback;
import org.alrania.integration.client.connector.serverapi.ListObjectsCallback;
import org.alrania.integration.client.connector.serverapi.MultipleSchemas;
import org.alrania.integration.client.connector.serverapi.SingleSchemas;
import org.alrania.integration.client.connector.serverapi.TestConnectionCallback;
import org.alrania.integration.client.connector.serverapi.TestNetSuiteQueryApi;
import org.alrania.integration.client.connector.serverapi.TestNetSuiteQueryCallback;
import org.alrania.integration.client.server.BehindTheLogin;
import org.alrania.integration.data.connector.AutoDeskEndpoint;
import org.alrania.integration.data.connector.AutoDeskFunction;
import org.alrania.integration.data.connector.ConnectorEndpoint;
import org.alrania.integration.data.connector.EBSEndpoint;
import org.alrania.integration.data.connector.MSCrmEndpoint;
import org.alrania.integration.data.connector.MSGPEndpoint;
import org.alrania.integration.data.connector.MSGPFunction;
import org.alrania.integration.data.connector.NetSuiteEndpoint;
import org.alrania.integration.data.connector.NetSuiteFunction;
import org.alrania.integration.data.connector.SapEndpoint;
import org.alrania.integration.data.connector.SapFunction;
import org.alrania.integration.jitterbitconnector.AutoDeskConnectorObject;
import org.alrania.integration.jitterbitconnector.ConnectorObject;
import org.alrania.integration.jitterbitconnector.EndpointParameters;
import org.alrania.integration.jitterbitconnector.SchemaData;
import org.alrania.integration.jitterbitconnector.ServerParams;
import org.alrania.integration.jitterbitconnector.SimpleConnectorObject;
import org.alrania.integration.jitterbitconnector.UserCredentials;
import org.alrania.integration.jitterbitconnector.netsuite.NetSuiteConnectorObject;
import org.alrania.integration.mscrm.metadata.BasicEntityDetails;
import org.alrania.integration.mscrm.metadata.MSCrmObject;
import org.alrania.integration.mscrm.query.FetchXml;
import org.alrania.integration.server.netsuite.wsdl.NetSuiteDefinitionContents;
import org.junit.Rule;
import org.junit.Test;

/**
 * The connector engines through the client's ConnectorCallInfoProviderWsImpl,
 * ConnectorConnectionTesterWsImpl, MSCrmDesignInfoProviderWsImpl, NetSuiteDesignInfoProviderWsImpl
 * and TestNetSuiteQueryApiSoapImpl against the integration server stand-in, which answers from its
 * description files.
 */
public class ConnectorEnginesTest {

    /**
     * Supplies the Java service handle, the callback instances and the recorded answers used by
     * every test. As a JUnit rule on an instance field, it is created anew for each test method.
     */
    @Rule
    public BehindTheLogin login = new BehindTheLogin();

    /**
     * Generic over the endpoint type, so a SapEndpoint goes in and a SapEndpoint comes out. It
     * sets the host and a username-only credential on the endpoint itself and returns that same
     * object for chaining. An empty user string passes through unchanged, which the connection
     * test relies on.
     */
    private static <E extends ConnectorEndpoint> E at(E endpoint, String host, String user) {
        endpoint.setConnectionParameters(new EndpointParameters(new ServerParams(host), UserCredentials.usernameOnly(user)));
        return endpoint;
    }

    @Test
    public void connectorObjectsAndFunctionSchemasComeFromTheDescription() throws Exception {
        ConnectorCallInfoProviderWsImpl provider = new ConnectorCallInfoProviderWsImpl(login.java(), null);
        EBSEndpoint ebs = at(new EBSEndpoint("EBS"), "erp.example.com", "operator");
        // An empty path asks for the top-level objects; here it yields Customers and Orders, in
        // that order.
        provider.getObjectList(ebs, Collections.<ConnectorObject>emptyList(), login.callback(ListObjectsCallback.class));
        assertEquals("[Customers, Orders]", names((Iterable<? extends ConnectorObject>) login.answer("handleObjectList")[0]));
        List<ConnectorObject> customers = Arrays.<ConnectorObject>asList(new SimpleConnectorObject("Customers"));
        // A path of one object asks for what sits under it; under Customers that is the functions
        // CreateCustomer and GetCustomer.
        provider.getObjectList(ebs, customers, login.callback(ListObjectsCallback.class));
        assertEquals("[CreateCustomer, GetCustomer]", names((Iterable<? extends ConnectorObject>) login.answer("handleObjectList")[0]));

        List<ConnectorObject> create = Arrays.<ConnectorObject>asList(new SimpleConnectorObject("Customers"),
                new SimpleConnectorObject("CreateCustomer"));
        // The path names the object and then the function, so the schemas returned are those of
        // CreateCustomer: the request root is CreateCustomerRequest and the response has a
        // CustAccountId string element.
        provider.getSingleSchemas(ebs, create, login.callback(GetSchemasCallback.class));
        SingleSchemas schemas = (SingleSchemas) login.answer("handleSchemas")[0];
        assertEquals("CreateCustomerRequest", schemas.getRequestRootName());
        assertTrue(schemas.getResponse().contains("<xs:element name=\"CustAccountId\" type=\"xs:string\"/>"));
        // The same path through getMultipleSchemas returns the schemas as files; the check only
        // needs the response file name to be among them.
        provider.getMultipleSchemas(ebs, create, false, login.callback(GetSchemasCallback.class));
        MultipleSchemas files = (MultipleSchemas) login.answer("handleSchemas")[0];
        assertTrue(files.contains(files.getResponseFileName()));

        // A path that stops at an object rather than a function fails through the callback's
        // caught method instead of throwing, and the message is checked word for word.
        provider.getSingleSchemas(ebs, customers, login.callback(GetSchemasCallback.class));
        assertEquals("Customers is not a function", ((Throwable) login.answer("caught")[0]).getMessage());
    }

    /**
     * The SAP, MS GP, PLM 360 and NetSuite wizards ask for the objects under the function type (SAP's
     * IDOC under a message type), then for the function's schemas by that path.
     */
    @Test
    public void theWizardsListTheObjectsUnderTheFunctionType() throws Exception {
        ConnectorCallInfoProviderWsImpl provider = new ConnectorCallInfoProviderWsImpl(login.java(), null);
        SapEndpoint sap = at(new SapEndpoint("SAP"), "sap.example.com", "operator");
        // IDOC stands as the function type at the head of the path; the answer lists DEBMAS and
        // ORDERS.
        provider.getObjectList(sap, Arrays.<ConnectorObject>asList(SapFunction.FunctionType.IDOC),
                login.callback(ListObjectsCallback.class));
        assertEquals("[DEBMAS, ORDERS]", names((Iterable<? extends ConnectorObject>) login.answer("handleObjectList")[0]));
        // A three-level path of function type, message type ORDERS, then ORDERS05, which comes
        // back as the request root name.
        provider.getSingleSchemas(sap, Arrays.<ConnectorObject>asList(SapFunction.FunctionType.IDOC,
                new SimpleConnectorObject("ORDERS"), new SimpleConnectorObject("ORDERS05")), login.callback(GetSchemasCallback.class));
        assertEquals("ORDERS05", ((SingleSchemas) login.answer("handleSchemas")[0]).getRequestRootName());

        // For the MSGP endpoint, the CREATE function type lists Customer and SalesInvoice.
        provider.getObjectList(at(new MSGPEndpoint("GP"), "gp.example.com", "operator"),
                Arrays.<ConnectorObject>asList(MSGPFunction.FunctionType.CREATE), login.callback(ListObjectsCallback.class));
        assertEquals("[Customer, SalesInvoice]", names((Iterable<? extends ConnectorObject>) login.answer("handleObjectList")[0]));

        AutoDeskEndpoint plm = at(new AutoDeskEndpoint("PLM"), "plm.example.com", "operator");
        provider.getObjectList(plm, Arrays.<ConnectorObject>asList(AutoDeskFunction.FunctionType.GET),
                login.callback(ListObjectsCallback.class));
        // The first listed object comes back as an AutoDeskConnectorObject carrying workspace id
        // 8. The schema call then uses only its name, wrapped in a plain SimpleConnectorObject.
        AutoDeskConnectorObject items = (AutoDeskConnectorObject) ((Iterable<?>) login.answer("handleObjectList")[0]).iterator().next();
        assertEquals("8", items.getWorkspaceId());
        provider.getSingleSchemas(plm, Arrays.<ConnectorObject>asList(AutoDeskFunction.FunctionType.GET,
                new SimpleConnectorObject(items.getName())), login.callback(GetSchemasCallback.class));
        assertEquals("GetItemRequest", ((SingleSchemas) login.answer("handleSchemas")[0]).getRequestRootName());

        // Under the QUERY function type three objects come back, with Transaction last; the
        // expected string follows the order of the answer, because names does not sort.
        provider.getObjectList(at(new NetSuiteEndpoint("NetSuite"), "webservices.example.com", "operator"),
                Arrays.<ConnectorObject>asList(NetSuiteFunction.FunctionType.QUERY), login.callback(ListObjectsCallback.class));
        assertEquals("[Customer, SalesOrder, Transaction]", names((Iterable<? extends ConnectorObject>) login.answer("handleObjectList")[0]));
    }

    @Test
    public void aConnectionTestRefusesAnEndpointWithoutAUser() {
        // Unlike the providers, the tester is built from the Java handle alone.
        ConnectorConnectionTesterWsImpl tester = new ConnectorConnectionTesterWsImpl(login.java());
        tester.testConnection(at(new EBSEndpoint("EBS"), "erp.example.com", "operator"), login.callback(TestConnectionCallback.class));
        // A success reports host and user in a single message, here erp.example.com and operator.
        assertEquals("Connected to erp.example.com as operator", login.answer("success")[0]);
        // The same host with an empty user fails through caught, and the message names both host
        // and user as required.
        tester.testConnection(at(new EBSEndpoint("EBS"), "erp.example.com", ""), login.callback(TestConnectionCallback.class));
        assertEquals("The endpoint needs a host and a user", ((Throwable) login.answer("caught")[0]).getMessage());
    }

    @Test
    public void theCrmOrganizationIsDescribedAndItsQueriesGetResponseSchemas() throws Exception {
        MSCrmDesignInfoProviderWsImpl provider = new MSCrmDesignInfoProviderWsImpl(login.java(), null);
        MSCrmEndpoint crm = at(new MSCrmEndpoint("CRM"), "crm.example.com", "operator");
        // Entity descriptions come back as BasicEntityDetails; collecting their names in order
        // gives account, then contact.
        provider.getObjectDescriptions(crm, login.callback(GetObjectDescriptionsCallback.class));
        List<String> entities = new ArrayList<String>();
        for (BasicEntityDetails entity : (List<BasicEntityDetails>) login.answer("gotDescriptions")[0]) {
            entities.add(entity.getName());
        }
        assertEquals("[account, contact]", entities.toString());
        // The detailed metadata for contact is an MSCrmObject with exactly four attributes.
        provider.getDetailedMetaData(crm, "contact", login.callback(GetDetailedMetaDataCallback.class));
        assertEquals(4, ((MSCrmObject) login.answer("gotMetaData")[0]).getAttributes().size());

        provider.getSavedQueries(crm, "account", login.callback(GetSavedQueriesCallback.class));
        // Only the first saved query of account is checked. Its name, Active Accounts, is then
        // reused as the query name for the response schema request.
        FetchXml query = ((List<FetchXml>) login.answer("gotQueries")[0]).get(0);
        assertEquals("Active Accounts", query.getName());
        provider.getQueryResponseSchema(crm, "Active Accounts", login.callback(GetResponseSchemaCallback.class));
        // inflate turns the schema contents into the text searched for telephone1. The whole
        // schema doubles as the assertion message, so a failure prints it.
        String schema = ((SchemaData) login.answer("gotResponseSchema")[0]).getContents().inflate();
        assertTrue(schema, schema.contains("telephone1"));
    }

    @Test
    public void theNetSuiteAccountsDefinitionIsRead() {
        NetSuiteDesignInfoProviderWsImpl provider = new NetSuiteDesignInfoProviderWsImpl(login.java(), null);
        provider.getNetSuiteDefinitionContents(at(new NetSuiteEndpoint("NetSuite"), "webservices.example.com", "operator"),
                login.callback(GetNetSuiteDefinitionContentsCallback.class));
        // The definition answer arrives as NetSuiteDefinitionContents, and its configuration XML
        // must mention salesOrder.
        NetSuiteDefinitionContents contents = (NetSuiteDefinitionContents) login.answer("gotNetSuiteDefinitionContents")[0];
        assertTrue(contents.getConfigXml().contains("salesOrder"));

        // The search wizard's basic search of customers whose company name contains "Acme" (QueryBuilderModel.toXml).
        String search = "<platformMsgs:search xmlns=\"urn:core_2013_2.platform.webservices.netsuite.com\" "
                + "xmlns:platformCommon=\"urn:common_2013_2.platform.webservices.netsuite.com\" "
                + "xmlns:platformMsgs=\"urn:messages_2013_2.platform.webservices.netsuite.com\" "
                + "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"><platformMsgs:searchRecord xsi:type=\"platformCommon:CustomerSearchBasic\">"
                + "<platformCommon:companyName operator=\"contains\"><searchValue>Acme</searchValue></platformCommon:companyName>"
                + "</platformMsgs:searchRecord></platformMsgs:search>";
        // The search text is sent exactly as built above, and the customer object names the record
        // type it searches.
        new TestNetSuiteQueryApiSoapImpl(login.java()).testQuery(at(new NetSuiteEndpoint("NetSuite"), "webservices.example.com",
                "operator"), new NetSuiteConnectorObject("customer"), search, login.callback(TestNetSuiteQueryCallback.class));
        TestNetSuiteQueryApi.Result result = (TestNetSuiteQueryApi.Result) login.answer("testComplete")[0];
        // The error message serves as the assertion message, so a failed query shows why. A
        // success must then report exactly one record in total.
        assertTrue(result.getErrorMessage(), result.isSuccess());
        assertEquals(Integer.valueOf(1), result.getResponse().getTotalRecords());
    }

    /**
     * Joins object names in iteration order with List.toString, so Customers and Orders give
     * "[Customers, Orders]" and an empty iterable gives "[]".
     */
    private static String names(Iterable<? extends ConnectorObject> objects) {
        List<String> names = new ArrayList<String>();
        for (ConnectorObject object : objects) {
            names.add(object.getName());
        }
        return names.toString();
    }
}
