package org.alrania.integration.client.ui.interchange.entity.transformation.export;

import static com.google.common.base.Predicates.or;
import static com.google.common.collect.Iterables.transform;
import static com.google.common.collect.Sets.newHashSet;
import static org.alrania.integration.structure.mapping.MapStringFormat.MAPPING_TO_STRING;

import com.google.common.base.Predicate;

import java.util.List;
import java.util.Set;

import org.alrania.collections.Collections2;
import org.alrania.collections.KongaListUtils;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.salesforce.SfdcMethod;
import org.alrania.integration.salesforce.wsdl.ExternalIdNameMappingFilter;
import org.alrania.integration.salesforce.wsdl.SoapHeaderMappingFilter;
import org.alrania.integration.structure.mapping.MapStringFormat;
import org.alrania.integration.structure.mapping.Mapping;
import org.alrania.integration.structure.mapping.MappingFunctions;
import org.alrania.integration.structure.mapping.NodePath;

/**
 * Adds new mappings to the old, but avoids adding mappings from the wrong part of the WSDL.
 */
final class ImportedMappingsMerger {

  /**
   * Merges the old and new mappings. Adds SFDC specific rules.
   * @param oldTran
   *          The old transformation to which the new mappings should be added.
   * @param newMappings
   *          The mappings to be added to the old transformation.
   * @return The new list of mappings.
   */
  public static List<String> merge(Transformation oldTran, List<String> newMappings) {
    // Only the request side of a Salesforce partner wizard merges. Everything else replaces the
    // old mappings wholesale with the imported ones.
    if (isPartnerWsdlRequest(oldTran))
      return mergeImpl(oldTran, newMappings);
    else
      return newMappings;
  }

  private static boolean isPartnerWsdlRequest(Transformation transformation) {
    return transformation.isPartOfSalesforcePartnerWizard() && transformation.getSalesforceWizardRole().isRequest();
  }

  /**
   * Keeps the old mappings that pass the filters, then appends each imported mapping whose target
   * path is not already taken, so old mappings win on a clash. For example, if the kept mappings
   * target A and B and the import targets B and C, the result is A and B from the old list, then
   * C.
   */
  private static List<String> mergeImpl(Transformation oldTran, List<String> newMappings) {
    Predicate<Mapping> toKeep = toKeep(oldTran);
    List<Mapping> mappings = Collections2.keep(oldTran.getMappings(), toKeep);
    Set<NodePath> prevTargetPaths = newHashSet(transform(mappings, MappingFunctions.TO_TARGET_PATH));
    // This is the same list as mappings, so imported mappings are appended to the kept list in
    // place.
    List<Mapping> oldMappings = mappings;

    for (String mappingString : newMappings) {
      Mapping mapping = MapStringFormat.parse(mappingString);
      // prevTargetPaths is not updated inside the loop. Two imported mappings with the same new
      // target path are therefore both added.
      if (!prevTargetPaths.contains(mapping.getTargetPath()))
        oldMappings.add(mapping);
    }

    return KongaListUtils.transform(oldMappings, MAPPING_TO_STRING);
  }

  private static Predicate<Mapping> toKeep(Transformation oldTran) {
    SoapHeaderMappingFilter filter = new SoapHeaderMappingFilter();
    // For upsert, external-id name mappings are kept from the old transformation as well as SOAP
    // header mappings.
    if (oldTran.getSalesforceWizardRole().method == SfdcMethod.UPSERT) {
      return or(filter, new ExternalIdNameMappingFilter());
    }
    return filter;
  }

  private ImportedMappingsMerger() {
  }
}
