/*
 * Keeps the pipeline plugins applied to each integration entity of a project, keyed by entity id,
 * and reads and writes them as XML. Callers change associations through setAssociations, removeAll
 * and copy, and each of these notifies the registered listeners for the affected entity; load and
 * addAllFrom fill the map without notifying anyone. When a manifest cache has been set,
 * getAllAssociations writes the cached display name onto each plugin it returns. persist walks the
 * map through XmlBuilder, and load rebuilds it through Loader using the same XmlConstants names,
 * so the writer and reader must stay in step.
 */
package org.alrania.integration.client.project;

import com.google.common.base.Optional;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Multimap;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.alrania.application.VersionFactory;
import org.alrania.application.cache.DataCacheException;
import org.alrania.application.errorlog.ErrorLog;
import org.alrania.integration.client.plugin.pipeline.AppliedPipelinePlugin;
import org.alrania.integration.client.plugin.pipeline.AppliedPipelinePluginStoreListener;
import org.alrania.integration.client.plugin.pipeline.MutableAppliedPipelinePluginStore;
import org.alrania.integration.client.plugin.pipeline.cache.PipelinePluginManifestCache;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.plugin.PluginIdentifier;
import org.alrania.integration.plugin.pipeline.PipelinePluginManifest;
import org.alrania.integration.plugin.pipeline.PipelinePosition;
import org.alrania.integration.plugin.pipeline.RelativePosition;
import org.alrania.util.version.Version;
import org.alrania.xml.Elements;
import org.alrania.xml.KongaXmlUtils;
import org.alrania.xml.XmlStringBuilder;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * Stores {@link AppliedPipelinePlugin} objects.
 */
public final class ProjectPipelinePluginStore implements MutableAppliedPipelinePluginStore {

  /**
   * Entity id to its applied plugins. As a HashMultimap it keeps a set per key, so a plugin equal
   * to one already stored under the same id is not added twice, and iteration order is not
   * defined.
   */
  private final Multimap<IntegrationEntityId, AppliedPipelinePlugin> plugins = HashMultimap.create();
  /**
   * A copy-on-write list, so a listener may add or remove listeners while fireChange is iterating
   * without disturbing that pass.
   */
  private final List<AppliedPipelinePluginStoreListener> listeners = Lists.newCopyOnWriteArrayList();
  /**
   * Absent until setManifests is called; while absent, display names are not looked up.
   */
  private Optional<PipelinePluginManifestCache> manifests = Optional.absent();

  public void setManifests(PipelinePluginManifestCache manifests) {
    this.manifests = Optional.of(manifests);
  }

  /**
   * Adds all plugin associations from another store, existing associations are preserved.
   */
  void addAllFrom(ProjectPipelinePluginStore other) {
    // Each plugin is filed under its own entity id, not under any key from the other store. No
    // listeners are notified here.
    for (AppliedPipelinePlugin plugin : other.plugins.values()) {
      plugins.put(plugin.getEntityId(), plugin);
    }
  }

  public void setAssociations(IntegrationEntity entity, Iterable<AppliedPipelinePlugin> associations) {
    // Replaces every plugin stored for the entity; an empty iterable leaves the entity with none.
    // Listeners are notified even if the new set equals the old one.
    plugins.replaceValues(entity.getID(), associations);
    fireChange(entity);
  }

  public AppliedPipelinePlugin[] getAllAssociations(IntegrationEntity entity) {
    // An entity with no plugins gives an empty collection, so the result is then an empty array
    // rather than null.
    final Collection<AppliedPipelinePlugin> associations = plugins.get(entity.getID());
    // The array is new but holds the stored plugin objects, so the display names set below change
    // the plugins kept in the map.
    final AppliedPipelinePlugin[] result = associations.toArray(new AppliedPipelinePlugin[associations.size()]);
    
    if (manifests.isPresent()) {
      updateDisplayNames(result, manifests.get());
    }
    
    return result;
  }

  private static void updateDisplayNames(AppliedPipelinePlugin[] result, PipelinePluginManifestCache manifests) {
    for (AppliedPipelinePlugin plugin : result) {
      setDisplayName(plugin, manifests);
    }
  }

  /**
   * Looks up the manifest by plugin name only; with no cached manifest the display name is left as
   * it was. A cache error is logged and the caller moves on to the next plugin.
   */
  private static void setDisplayName(AppliedPipelinePlugin plugin, PipelinePluginManifestCache manifests) {
    try {
      PipelinePluginManifest manifest = manifests.getCachedManifest(plugin.getPluginId().getName());
      if (manifest != null) {
        plugin.setDisplayName(manifest.getDisplayName());
      }
    }
    catch (DataCacheException e) {
      final String message = "An error occurred when looking up the cached manifest for the plugin " + plugin.getPluginId();
      ErrorLog.log(ProjectPipelinePluginStore.class, message, e);
    }
  }

  @Override
  public boolean removeAll(IntegrationEntity entity) {
    final IntegrationEntityId id = entity.getID();
    
    // Listeners are notified and true returned only when the entity had plugins; otherwise nothing
    // changes and no event fires.
    if (plugins.containsKey(id)) {
      plugins.removeAll(id);
      fireChange(entity);
      
      return true;
    }
    return false;
    
  }

  public void copy(IntegrationEntity original, IntegrationEntity newCopy) {
    final List<AppliedPipelinePlugin> newAssociations = Lists.newArrayList();
    // Reading through getAllAssociations also refreshes the original's display names from the
    // manifest cache, if one is set.
    final AppliedPipelinePlugin[] associations = getAllAssociations(original);
    
    for (AppliedPipelinePlugin association : associations) {
      
      // Each copy takes the new entity's id with the original's plugin name, version and position;
      // the position object itself is shared, not duplicated.
      newAssociations.add(
          new AppliedPipelinePlugin(
              newCopy.getID(), association.getPluginId().getName(), 
              association.getPluginId().getVersion(), association.getPipelinePosition()));
      
    }
    // Replaces whatever the new entity already had, and fires one change event for it.
    setAssociations(newCopy, newAssociations);
  }

  public void addListener(AppliedPipelinePluginStoreListener listener) {
    listeners.add(listener);
  }

  public void removeListener(AppliedPipelinePluginStoreListener listener) {
    listeners.remove(listener);
  }

  public void load(Reader in) {
    // Clearing first means a failed load leaves only the entries parsed before the failure. No
    // listener is notified.
    plugins.clear();
    
    try {
      new Loader().load(in);
    }
    catch (Exception e) {
      ErrorLog.log(ProjectPipelinePluginStore.class, "Failed to load project plugin information.", e);
    }
  }

  /*
   * Writes the plugin associations as XML, for example:
   * 
   *    <PipelinePlugins>
   *       <Entity eid="User : User" type="Source">
   *          <PipelinePlugin>
   *             <Name>Z</Name>
   *             <Version>1.0.0.0</Version>
   *             <PipelinePosition>
   *                <PipelineSubject>SOURCE</PipelineSubject>
   *                <Relative>AFTER</Relative>
   *                <ExecutionOrder>1</ExecutionOrder>
   *                <Optional>true</Optional>
   *             </PipelinePosition>
   *          </PipelinePlugin>
   *       </Entity>
   *    </PipelinePlugins>
   */
  public void persist(Writer out) throws IOException {
    // A fresh XmlBuilder is made for each call, so its string buffer starts empty every time.
    out.write(new XmlBuilder().build());
  }

  /**
   * Passes this store and the entity to every listener, in registration order.
   */
  private void fireChange(IntegrationEntity entity) {
    for (AppliedPipelinePluginStoreListener listener : listeners) {
      listener.assignedPluginsChange(this, entity);
    }
  }

  /**
   * Element and attribute names shared by XmlBuilder and Loader; changing one means files written
   * with the old name are no longer read back.
   */
  static final class XmlConstants {

    static final String ROOT = "PipelinePlugins";

    static final String ENTITY = "Entity";
    static final String ENTITY_ID = "eid";
    static final String ENTITY_TYPE = "type";

    static final String PLUGIN = "PipelinePlugin";
    static final String PLUGIN_NAME = "Name";
    static final String PLUGIN_VERSION = "Version";

    static final String POSITION = "PipelinePosition";
    static final String POSITION_SUBJECT = "PipelineSubject";
    static final String RELATIVE_POSITION = "Relative";
    static final String EXECUTION_ORDER = "ExecutionOrder";
    static final String OPTIONAL = "Optional";

    private XmlConstants() {
      // prevent instantiation
    }

  }

  /**
   * Writes one Entity element per key of the map, each holding one PipelinePlugin element per
   * plugin, with addElement and closeElement calls kept in matching pairs.
   */
  private class XmlBuilder  {

    private final XmlStringBuilder xml = new XmlStringBuilder();

    public String build() {
      xml.addElement(XmlConstants.ROOT);
      // Entities are written in the map's key order, which is not defined, so two saves of the
      // same data may order Entity elements differently.
      for (IntegrationEntityId id : plugins.keySet()) {
        writeEntity(id);
      }
      xml.closeElement();

      return xml.getXml();
    }

    private void writeEntity(IntegrationEntityId id) {
      openEntityElement(id);

      for (AppliedPipelinePlugin plugin : plugins.get(id)) {
        writePluginData(plugin);
      }

      closeEntityElement();
    }

    private void openEntityElement(IntegrationEntityId id) {
      xml.addElement(XmlConstants.ENTITY);
      // The type attribute holds the enum constant name so that Loader can turn it back with
      // EntityType.valueOf, and eid holds the id's string form for getIntegrationId.
      xml.addAttribute(XmlConstants.ENTITY_TYPE, id.getEntityType().name());
      xml.addAttribute(XmlConstants.ENTITY_ID, id.toString());
    }

    private void closeEntityElement() {
      xml.closeElement(); // Entity
    }

    private void writePluginData(AppliedPipelinePlugin plugin) {
      xml.addElement(XmlConstants.PLUGIN);

      writePluginName(plugin);
      writePluginVersion(plugin);
      writePipelinePosition(plugin.getPipelinePosition());

      xml.closeElement(); // Plugin
    }

    private void writePluginName(AppliedPipelinePlugin plugin) {
      xml.addElement(XmlConstants.PLUGIN_NAME);
      xml.setElementValue(plugin.getPluginId().getName());
      xml.closeElement();
    }

    private void writePluginVersion(AppliedPipelinePlugin plugin) {
      xml.addElement(XmlConstants.PLUGIN_VERSION);
      xml.setElementValue(plugin.getPluginId().getVersion().toString());
      xml.closeElement();
    }

    private void writePipelinePosition(PipelinePosition position) {
      xml.addElement(XmlConstants.POSITION);

      writePipelineEntity(position);
      writeRelativePosition(position);
      writeExecutionOrder(position);
      writeOptional(position);

      xml.closeElement(); // Position
    }

    private void writePipelineEntity(PipelinePosition position) {
      xml.addElement(XmlConstants.POSITION_SUBJECT);
      xml.setElementValue(position.getEntityType().toString());
      xml.closeElement();
    }

    private void writeRelativePosition(PipelinePosition position) {
      xml.addElement(XmlConstants.RELATIVE_POSITION);
      xml.setElementValue(position.getRelativePosition().toString());
      xml.closeElement();
    }

    private void writeExecutionOrder(PipelinePosition position) {
      xml.addElement(XmlConstants.EXECUTION_ORDER);
      xml.setElementValue(String.valueOf(position.getExecutionOrder()));
      xml.closeElement();
    }

    private void writeOptional(PipelinePosition position) {
      xml.addElement(XmlConstants.OPTIONAL);
      xml.setElementValue(String.valueOf(position.isOptional()));
      xml.closeElement();
    }

  }

  /**
   * Parses XML written by XmlBuilder back into the outer store's map, holding the plugin being
   * read in its fields until the entry is complete.
   */
  private class Loader {

    private IntegrationEntityId entityId;

    private String pluginName;

    private Version pluginVersion;

    private PipelinePosition pipelinePosition;

    public Loader() {
      // empty
    }

    public void load(Reader in) throws Exception {
      final InputSource source = new InputSource(in);
      final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      // This parser feature rejects any input with a DOCTYPE declaration; such input makes parse
      // throw, and the exception reaches load, which logs it.
      factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);

      for (Iterator entities = Elements.matching(XmlConstants.ROOT + "/" + XmlConstants.ENTITY,
          factory.newDocumentBuilder().parse(source)).iterator(); entities.hasNext();) {
        parseEntity((Element) entities.next());
      }
    }

    private void parseEntity(Element entityNode) throws Exception {
      // An unknown type attribute makes valueOf throw, which ends the whole load rather than
      // skipping just this entity.
      entityId = identifyEntity(entityNode);

      for (Iterator pluginNodes = Elements.matching(XmlConstants.PLUGIN, entityNode).iterator(); pluginNodes.hasNext();) {
        parsePlugin((Element) pluginNodes.next());

        if (isEntryComplete()) {
          final AppliedPipelinePlugin appliedPlugin = 
              new AppliedPipelinePlugin(this.entityId, this.pluginName, this.pluginVersion, this.pipelinePosition);
          
          ProjectPipelinePluginStore.this.plugins.put(entityId, appliedPlugin);
        }

        // Clearing after every plugin stops values from one PipelinePlugin element completing the
        // next one when that element lacks them.
        resetPlugin();
      }
    }

    private IntegrationEntityId identifyEntity(Element entityNode) {
      final EntityType type = EntityType.valueOf(entityNode.getAttribute(XmlConstants.ENTITY_TYPE));
      final String id = entityNode.getAttribute(XmlConstants.ENTITY_ID);

      return type.getIntegrationId(id);
    }

    private void parsePlugin(Element pluginNode) throws Exception {
      this.pluginName = KongaXmlUtils.getChildElementValue(pluginNode, XmlConstants.PLUGIN_NAME);
      this.pluginVersion = VersionFactory.fromString(
          KongaXmlUtils.getChildElementValue(pluginNode, XmlConstants.PLUGIN_VERSION));

      // Only the first PipelinePosition child is read; any further ones are ignored.
      final Element positionNode = Elements.matching(XmlConstants.POSITION, pluginNode).item(0);
      this.pipelinePosition = parsePipelinePosition(positionNode);
    }

    private PipelinePosition parsePipelinePosition(Element positionNode) throws Exception {
      try {
        final PluginIdentifier id = new PluginIdentifier(this.pluginName, this.pluginVersion);
        
        final EntityType subject = EntityType.valueOf(
            KongaXmlUtils.getChildElementValue(positionNode, XmlConstants.POSITION_SUBJECT));

        // Used when ExecutionOrder is missing or not a whole number, for example a value of "abc"
        // makes parseInt throw, so the position gets order 50.
        int executionOrder = 50;
        try {
          final String order = KongaXmlUtils.getChildElementValue(positionNode, XmlConstants.EXECUTION_ORDER);
          executionOrder = Integer.parseInt(order);
        }
        catch (Exception ignored) {
          // do not fail due to erroneous value, use default instead
        }
        
        final RelativePosition relativePosition = RelativePosition.fromString(
            KongaXmlUtils.getChildElementValue(positionNode, XmlConstants.RELATIVE_POSITION));
        
        // Only the text "true", in any case, gives true; a missing element or any other text gives
        // false.
        final boolean optional = Boolean.parseBoolean(
            KongaXmlUtils.getChildElementValue(positionNode, XmlConstants.OPTIONAL));


        // Without a subject or relative position no position is built, so isEntryComplete fails
        // and the plugin is skipped.
        if (subject == null || relativePosition == null) {
          return null;
        }

        return new PipelinePosition(id, subject, relativePosition, executionOrder, optional);
      }
      catch (Exception e) {
        // malformed position data: the entry is skipped
        return null;
      }
    }

    /**
     * A plugin is stored only when name, version and position were all read successfully.
     */
    private boolean isEntryComplete() {
      return this.pluginName != null && this.pluginVersion != null && this.pipelinePosition != null; 
    }

    private void resetPlugin() {
      pluginName = null;
      pluginVersion = null;
      pipelinePosition = null;
    }

  }

}
