/*
 * Reads Salesforce object metadata through a PartnerConnection and turns it into SObjectSchema
 * values. listAllObjects makes one global describe to collect every object name, then hands the
 * names to describeObjects, which describes them in batched calls and converts each result with
 * SchemaBuilder. describeObject does the same for a single name. Connection exceptions pass
 * straight to the caller.
 */
package org.alrania.integration.salesforce.wsdl.partner.wsc;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.sforce.soap.partner.DescribeGlobalResult;
import com.sforce.soap.partner.DescribeGlobalSObjectResult;
import com.sforce.soap.partner.DescribeSObjectResult;
import com.sforce.soap.partner.PartnerConnection;
import com.sforce.ws.ConnectionException;

import java.util.List;

import org.alrania.integration.salesforce.wsdl.SObjectSchema;

public class WscPartnerConnectionSchemaProvider {
  
  private final PartnerConnection connection;

  public WscPartnerConnectionSchemaProvider(PartnerConnection connection) {
    // A null connection fails here, at construction, instead of on the first describe call.
    this.connection = Preconditions.checkNotNull(connection, "connection");
  }
  
  public List<SObjectSchema> listAllObjects() throws ConnectionException {
    return describeObjects(listObjectNames());
  }
  
  private List<String> listObjectNames() throws ConnectionException {
    List<String> list = Lists.newArrayList();

    // Only names are taken from the global describe; the full details come from the later batched
    // calls.
    DescribeGlobalResult describeGlobal = connection.describeGlobal();
    DescribeGlobalSObjectResult[] globals = describeGlobal.getSobjects();
    for (DescribeGlobalSObjectResult global : globals) {
      list.add(global.getName());
    }

    return list;
  }
  
  public SObjectSchema describeObject(String name) throws ConnectionException {
    DescribeSObjectResult describeSObject = connection.describeSObject(name);
    return SchemaBuilder.createFlatDescription(describeSObject);
  }
  
  public List<SObjectSchema> describeObjects(List<String> names)
      throws ConnectionException {
    List<SObjectSchema> schema = Lists.newArrayList();

    // objects are described in chunks of at most 100 names per call
    List<List<String>> splits = ListSplitter.split(names, 100);
    for (List<String> namePart : splits) {
      DescribeSObjectResult[] results = connection.describeSObjects(namePart
          .toArray(new String[namePart.size()]));
      for (DescribeSObjectResult DescribeSObjectResult : results) {
        // Schemas are appended in the order each call returns them; if a later batch throws, the
        // schemas gathered so far are dropped.
        schema.add(SchemaBuilder.createFlatDescription(DescribeSObjectResult));
      }
    }
    
    return schema;
  }
}
