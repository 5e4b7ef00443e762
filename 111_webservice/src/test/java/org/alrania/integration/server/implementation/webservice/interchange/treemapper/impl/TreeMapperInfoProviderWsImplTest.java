/*
 * Drives the tree-mapper, data-file and test providers through a logged-in client along three
 * paths. First, mapping trees are built from a schema, a JSON sample and a WSDL. Second, source
 * data is loaded, kept and downloaded again, and test runs with nothing deployed echo what they
 * send. Third, a CSV-to-XML transformation is deployed and tested end to end. Every request passes
 * a callback from the login rule and reads the recorded answer at once, so each answer belongs to
 * the request just before it; the transformation field ties load, download, test runs and
 * deployment to one id.
 */
package org.alrania.integration.server.implementation.webservice.interchange.treemapper.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.alrania.integration.debug.client.IsolatedTestSession.session;

import java.io.File;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.alrania.application.filestore.FileCollisionResolver;
import org.alrania.integration.client.mapping.serverapi.GetMappingStructureCallback;
import org.alrania.integration.client.mapping.text.SimpleTextStructureMappingTreeConverter;
import org.alrania.integration.client.project.ManagedProject;
import org.alrania.integration.client.project.ProjectManager;
import org.alrania.integration.client.server.AlraniaServerEncoding;
import org.alrania.integration.client.server.BehindTheLogin;
import org.alrania.integration.data.entity.TextDocument;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.id.OperationId;
import org.alrania.integration.data.entity.id.TextDocumentId;
import org.alrania.integration.data.entity.id.TransformationId;
import org.alrania.integration.data.entity.id.WebServiceCallId;
import org.alrania.integration.data.entity.webservicecall.WebServiceOperationIdentifier;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.project.IntegrationProjectLock;
import org.alrania.integration.data.structure.SimpleTextStructure;
import org.alrania.integration.data.structure.XmlStructure;
import org.alrania.integration.data.structure.text.Field;
import org.alrania.integration.data.structure.text.FieldDelimiter;
import org.alrania.integration.debug.client.DebugService;
import org.alrania.integration.debug.client.DebugSession;
import org.alrania.integration.debug.client.TestResult;
import org.alrania.integration.debug.client.TestTransformationResult;
import org.alrania.integration.debug.client.file.DataFile;
import org.alrania.integration.debug.client.file.DataFileIdentifier;
import org.alrania.integration.debug.serverapi.DownloadDataFileCallback;
import org.alrania.integration.debug.serverapi.ServerTestCallback;
import org.alrania.integration.filetransfer.serverapi.UploadServerFileCallback;
import org.alrania.integration.loadsource.client.LoadSourceDataFileInput;
import org.alrania.integration.loadsource.serverapi.LoadSourceDataCallback;
import org.alrania.integration.loadsource.serverapi.LoadSourceDataResult;
import org.alrania.integration.server.implementation.webservice.interchange.deploy.impl.SmallDeployedProject;
import org.alrania.integration.server.implementation.webservice.interchange.webservice.impl.WebServiceInfoProviderWsImpl;
import org.alrania.integration.server.implementation.webservice.interchange.webservice.impl.WebServiceInfoProviderWsImplTest;
import org.alrania.integration.structure.mapping.MappingTreeStructure;
import org.alrania.xml.Elements;
import org.alrania.xml.dom.DomParser;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;

/**
 * The design view's structures, source data and test runs through the client's
 * TreeMapperInfoProviderWsImpl, DataFileProviderWsImpl and test providers against the integration
 * server stand-in, which runs no engine and answers test runs from what they send.
 */
public class TreeMapperInfoProviderWsImplTest {

    /**
     * Supplies the connection given to every provider, the callbacks, the recorded answers and the
     * state folder that files are written into directly.
     */
    @Rule
    public BehindTheLogin login = new BehindTheLogin();
    /**
     * Holds local files to upload or load, and the client project folder of the deployment test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * One id per test instance, shared by the source load, its download, the test runs and the
     * deployed map, so they all refer to the same transformation.
     */
    private final TransformationId transformation = new TransformationId();

    @Test
    public void structuresComeFromTheUploadedSchemasAndWsdls() throws Exception {
        // The schema is written straight into the xml subfolder of the state folder, with no
        // upload, and getJtrForStructure then finds it by file name alone.
        File xml = new File(login.state().folder(), "xml");
        xml.mkdirs();
        Files.write(new File(xml, "order.xsd").toPath(), ("<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'>"
                + "<xs:element name='order'><xs:complexType><xs:sequence><xs:element name='item' maxOccurs='unbounded'>"
                + "<xs:complexType><xs:sequence><xs:element name='sku'/><xs:element name='qty' minOccurs='0'/>"
                + "</xs:sequence></xs:complexType></xs:element></xs:sequence><xs:attribute name='id'/>"
                + "</xs:complexType></xs:element></xs:schema>").getBytes(StandardCharsets.UTF_8));
        TreeMapperInfoProviderWsImpl provider = new TreeMapperInfoProviderWsImpl(login.cpp());
        // Asks for the tree rooted at order. tree() shows children in brackets and attributes
        // after @, so the id attribute appears as @id beside item.
        provider.getJtrForStructure("order.xsd", "order", false, login.callback(GetMappingStructureCallback.class));
        assertEquals("order[item[sku qty] @id]",
                WebServiceInfoProviderWsImplTest.tree((MappingTreeStructure) login.answer("jtrGenerated")[0]));

        // A JSON sample in the same folder is named by its full file name with root json. The
        // expected tree takes the object's keys, with items holding the keys of its element.
        Files.write(new File(xml, "alrania.json.order.json").toPath(),
                "{\"id\": 7, \"items\": [{\"sku\": \"a\", \"qty\": 2}]}".getBytes(StandardCharsets.UTF_8));
        provider.getJtrForStructure("alrania.json.order.json", "json", false, login.callback(GetMappingStructureCallback.class));
        assertEquals("json[id items[sku qty]]",
                WebServiceInfoProviderWsImplTest.tree((MappingTreeStructure) login.answer("jtrGenerated")[0]));

        // This WSDL is uploaded through the web-service provider rather than written to the
        // folder, and getJtrForWS names it by the uploaded file name.
        File wsdl = folder.newFile("quotes.wsdl");
        Files.write(wsdl.toPath(), WebServiceInfoProviderWsImplTest.QUOTES.getBytes(StandardCharsets.UTF_8));
        new WebServiceInfoProviderWsImpl(login.cpp()).uploadFile(wsdl, null, null, login.callback(UploadServerFileCallback.class));
        // Asks for GetQuote of binding QuotesSoap, document/literal. The expected tree is the
        // response envelope, the same one WebServiceInfoProviderWsImplTest gets for the response
        // side.
        provider.getJtrForWS(new WebServiceCallId(), "quotes.wsdl", "QuotesSoap",
                new WebServiceOperationIdentifier("GetQuote", null, null), "document", "literal", true, false,
                login.callback(GetMappingStructureCallback.class));
        assertEquals("Envelope[Header Body[GetQuoteResponse[price[@currency]]]]",
                WebServiceInfoProviderWsImplTest.tree((MappingTreeStructure) login.answer("jtrGenerated")[0]));
    }

    @Test
    public void loadedSourceDataIsKeptAndTestRunsAnswerFromWhatTheySend() throws Exception {
        // The source data is one CSV line; the load must hand back exactly these bytes once they
        // are base64-decoded and inflated.
        File data = folder.newFile("orders.csv");
        Files.write(data.toPath(), "1,apples\n".getBytes(StandardCharsets.UTF_8));
        new TreeMapperInfoProviderWsImpl(login.cpp()).loadSourceDataTree(new LoadSourceDataFileInput(data), transformation,
                login.callback(LoadSourceDataCallback.class));
        LoadSourceDataResult loaded = (LoadSourceDataResult) login.answer("sourceDataTreeGenerated")[0];
        assertEquals("1,apples\n", AlraniaServerEncoding.base64DecodeAndInflateString(loaded.getSourceData().compressedContents));

        // Downloading by the loaded result's guid and the load-source identifier of the same
        // transformation must return the same compressed contents, so the data was kept under that
        // transformation.
        new DataFileProviderWsImpl(login.cpp()).downloadDataFile(loaded.getIdentifier().getGuid(),
                DataFileIdentifier.forLoadSource(transformation), login.callback(DownloadDataFileCallback.class));
        // fileWasDownloaded and completed carry their result at index 1, while the structure and
        // load callbacks are read at index 0.
        assertEquals(loaded.getSourceData().compressedContents, ((DataFile) login.answer("fileWasDownloaded")[1]).compressedContents);

        // The session comes from IsolatedTestSession for this transformation; the expression test
        // below reuses it.
        DebugSession session = session(transformation);
        // Nothing is deployed in this test, and the assertion expects the target file to be the
        // sent data 2,pears, unchanged.
        new TestTransformationProviderWsImpl(login.cpp(), new DebugService()).testTransformation(session, null, "2,pears",
                login.callback(ServerTestCallback.class));
        TestTransformationResult result = (TestTransformationResult) login.answer("completed")[1];
        assertEquals("2,pears", AlraniaServerEncoding.base64DecodeAndInflateString(result.getTargetFile().compressedContents));
        // Each test run also appends to logs/testruns.log under the state folder a line that names
        // the transformation through its toString.
        String runs = new String(Files.readAllBytes(new File(login.state().folder(), "logs/testruns.log").toPath()), StandardCharsets.UTF_8);
        assertTrue(runs, runs.contains(String.format("transformation %s with the data sent", transformation)));

        // The expression test is expected to answer the expression text itself, Sum(1, 2), as its
        // result.
        new TestScriptProviderWsImpl(login.cpp(), new DebugService()).testExpression(session, "Sum(1, 2)",
                login.callback(ServerTestCallback.class));
        assertEquals("Sum(1, 2)", ((TestResult) login.answer("completed")[1]).getResult());

        // The operation test uses a session built for a new operation id and expects that id back
        // as the debuggee; transformation is passed as a separate argument.
        OperationId operation = new OperationId();
        new TestOperationProviderWsImpl(login.cpp(), new DebugService()).testOperation(session(operation), operation,
                transformation, login.callback(ServerTestCallback.class));
        assertEquals(operation, ((TestResult) login.answer("completed")[1]).getDebuggeeId());
    }

    /**
     * A test of a deployed transformation with an XML target (from an XSD) answers a document of the
     * target with an order per source record holding the values mapped straight from the source (a
     * formula's stays empty), and the link of each source record to its order as the page reads it.
     */
    @Test
    public void aTestOfAnXmlTargetAnswersItsRecordsWithTheValuesMappedStraightFromTheSource() throws Exception {
        // Target schema: orders holding repeated order elements of id, name and qty. It is written
        // into the state folder here and into the project's file store below.
        String xsd = "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'><xs:element name='orders'><xs:complexType>"
                + "<xs:sequence><xs:element name='order' maxOccurs='unbounded'><xs:complexType><xs:sequence>"
                + "<xs:element name='id'/><xs:element name='name'/><xs:element name='qty'/></xs:sequence></xs:complexType>"
                + "</xs:element></xs:sequence></xs:complexType></xs:element></xs:schema>";
        new File(login.state().folder(), "xml").mkdirs();
        Files.write(new File(login.state().folder(), "xml/orders.xsd").toPath(), xsd.getBytes(StandardCharsets.UTF_8));
        // Source format: a comma-delimited text structure of three String fields, each numbered by
        // getFieldListSize() + 1 as it is inserted, so 1, 2 and 3 when the list starts empty.
        SimpleTextStructure orders = new SimpleTextStructure("orders", false);
        for (String field : new String[] {"id", "name", "qty"}) {
            orders.getSegment().insertField(new Field(orders.getFieldListSize() + 1, field, "String", "", "", 1, false));
        }
        TextDocument format = new TextDocument(new TextDocumentId(), "Orders");
        format.setStructure(orders);
        format.setDelimiter(FieldDelimiter.COMMA);
        XmlStructure target = new XmlStructure();
        target.setFilePath("orders.xsd");
        target.setRootNodeName("orders");
        // Each map rule is keyed by the target path orders$order.<field>$, then a tab and a trans
        // block. id and name copy a source field, while qty holds the formula qty * 2.
        Transformation map = new Transformation(transformation, "CsvToXml");
        map.setInputStructure(format.getDataStructure());
        map.setSourceTextDocumentId(format.getID());
        map.setOutputStructure(target);
        map.setMapList(Arrays.asList("orders$order.id$\t<trans>\nid\n</trans>", "orders$order.name$\t<trans>\nname\n</trans>",
                "orders$order.qty$\t<trans>\nqty * 2\n</trans>"));
        // The client project is created, filled and saved while IntegrationProjectLock is held.
        // The finally releases the lock even when a step throws.
        ProjectManager manager = SmallDeployedProject.manager(folder.newFolder("client"));
        IntegrationProject project;
        IntegrationProjectLock.acquire();
        try {
            project = manager.createNewProject("Shop", new File(folder.getRoot(), "client/Shop"));
            project.insertEntityUnderRoot(format);
            project.insertEntityUnderRoot(map);
            ManagedProject managed = project.getExtensionObject(ManagedProject.class);
            // The schema also goes into the project's file store, replacing any file of the same
            // name.
            managed.getFileStore().addFile("orders.xsd", xsd, FileCollisionResolver.REPLACE_EXISTING);
            // Requests the target tree with true as the third argument, where the first test
            // passes false. The answer is read at once to fill jtrs.
            new TreeMapperInfoProviderWsImpl(login.cpp()).getJtrForStructure("orders.xsd", "orders", true,
                    login.callback(GetMappingStructureCallback.class));
            // jtrs[0] is the source tree converted from the text structure, and jtrs[1] is the
            // target tree the provider returned. The loop writes side 0 to the input writer and
            // side 1 to the output writer of the structure cache for this transformation.
            String[] jtrs = {SimpleTextStructureMappingTreeConverter.convert((SimpleTextStructure) map.getInputStructure(), null).getString(),
                    ((MappingTreeStructure) login.answer("jtrGenerated")[0]).getString()};
            for (int side = 0; side < 2; side++) {
                // try-with-resources closes each writer before the project is saved.
                try (Writer out = side == 0 ? managed.getTransformationMappingStructureCache().getInputStructureWriter(transformation)
                        : managed.getTransformationMappingStructureCache().getOutputStructureWriter(transformation)) {
                    out.write(jtrs[side]);
                }
            }
            manager.saveProject(project);
        } finally {
            IntegrationProjectLock.release();
        }
        // Deployment runs after the lock is released. project is assigned inside the try, so an
        // exception there ends the test before this line.
        SmallDeployedProject.deploy(login, project);

        // Two CSV records are sent, and each is expected to yield one order.
        new TestTransformationProviderWsImpl(login.cpp(), new DebugService()).testTransformation(session(transformation), null,
                "1,apples,3\n2,pears,5\n", login.callback(ServerTestCallback.class));
        TestTransformationResult result = (TestTransformationResult) login.answer("completed")[1];
        // The link file is a header with the row count, 2, then one line per record tying row
        // number and path orders$order. to the order's index, here 1 to 1 and 2 to 2. %n makes the
        // expected line ends those of the platform.
        assertEquals(String.format("$$$ NumberOfSourceRows 2%n,1,orders$order.,1%n,2,orders$order.,2%n"),
                AlraniaServerEncoding.base64DecodeAndInflateString(result.getLinkFile().compressedContents));
        // The target file is decoded, inflated and parsed to DOM so its records can be flattened
        // onto one line.
        Element root = DomParser.parseXmlString(AlraniaServerEncoding.base64DecodeAndInflateString(
                result.getTargetFile().compressedContents)).getDocumentElement();
        StringBuilder records = new StringBuilder(root.getTagName());
        // Each order's fields render as name=text. qty= shows the formula field present but empty,
        // and the sent quantities 3 and 5 do not appear, while id and name carry 1, apples and 2,
        // pears.
        for (Element order : Elements.under(root)) {
            records.append(' ').append(order.getTagName());
            for (Element field : Elements.under(order)) {
                records.append(String.format(" %s=%s", field.getTagName(), field.getTextContent()));
            }
        }
        assertEquals("orders order id=1 name=apples qty= order id=2 name=pears qty=", records.toString());
    }

}
