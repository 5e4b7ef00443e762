/*
 * Keeps a many-to-many map from a file path to the paths it requires, and mirrors that map in an
 * XML file. Construction loads the file if it exists; add, deleteAll and a copy that produces
 * links each change the map and then rewrite the whole file. The XML has a dependencies root with
 * one file element per key, carrying its path in a file_path attribute and one required child per
 * dependency. Instances built from an input supplier have no file, so their changes stay in
 * memory.
 */
package org.alrania.application.filestore;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.SetMultimap;
import com.google.common.collect.Sets;
import com.google.common.io.Files;
import com.google.common.io.InputSupplier;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.io.KongaIoUtils;
import org.alrania.xml.Elements;
import org.alrania.xml.XmlStringBuilder;
import org.alrania.xml.dom.DomParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

final class XmlBasedDependencyManager implements DependencyManager
{
    private static final String ROOT = "dependencies";
    private static final String FILE = "file";
    private static final String REQUIRED = "required";
    private static final String FILE_PATH = "file_path";

    private final File file;

    /**
     * A set multimap, so adding the same path and dependency twice keeps one link.
     */
    private final SetMultimap<String, String> links;
    
    public XmlBasedDependencyManager(File file)
    {
        this.file = file;
        links = HashMultimap.create();
        if (file.exists())
        {
            load(Files.newInputStreamSupplier(file));
        }
    }

    @VisibleForTesting
    XmlBasedDependencyManager(InputSupplier<? extends InputStream> input)
    {
        this.file = null;
        links = HashMultimap.create();
        load(input);
    }
    
    @Override
    public void add(String path, String dependencyPath){
        links.put(path, dependencyPath);
        // Every add rewrites the full file.
        store();
    }

    @Override
    public Set<String> getRequiredFiles(String path)
    {
        final Set<String> dependencies = links.get(path);
        if (dependencies == null)
        {
            return Sets.newHashSet();
        }
        // A new set is returned, so callers cannot change the links through it and do not see
        // later additions.
        return Sets.newHashSet(dependencies);
    }

    @Override
    public void deleteAll()
    {
        links.clear();
        store();
    }

    private void store()
    {
    	if (file == null) return;
        
        try
        {
            KongaIoUtils.createAndWrite(file, generateXml());
        }
        catch (IOException e)
        {
            // A write failure is logged, not thrown, so the links in memory and those in the file
            // can differ afterwards.
            ErrorLog.log(this, "Failed to store file store dependencies", e);
        }
    }

    private String generateXml()
    {
        final XmlStringBuilder builder = new XmlStringBuilder();
        builder.addElement(ROOT);

        for (String path : links.keySet())
        {
            addFileToXml(path, builder);
        }
        
        builder.closeElement();
        return builder.getXml();
    }

    private void addFileToXml(String path, XmlStringBuilder builder)
    {
        builder.addElement(FILE);
        builder.addAttribute(FILE_PATH, path);

        addRequiredFilesToXml(links.get(path), builder);

        builder.closeElement();
    }

    private void addRequiredFilesToXml(Set<? extends String> required, final XmlStringBuilder builder)
    {
        if (required != null)
        {
            for (String path : required)
            {
                builder.addElement(REQUIRED);
                builder.addAttribute(FILE_PATH, path);
                builder.closeElement();
            }
        }
    }

    private void load(InputSupplier<? extends InputStream> input)
    {
        try
        {
            final Document domDoc = DomParser.parseInput(input);
            final List<Element> elements = Elements.matching(ROOT + "/" + FILE, domDoc);
            for (Element fileElement: elements){
                final String filePath = getFilePath(fileElement);
                // Each element that Elements.under gives for a file element is read as a
                // dependency by its file_path attribute, whatever its tag name.
                for (Element requiredElement: Elements.under(fileElement)){
                    final String requiredFilePath = getFilePath(requiredElement);
                    links.put(filePath, requiredFilePath);
                }
            }
        }
        catch (Exception e)
        {
            // A parse failure is only printed; links read before it stay in the map.
            e.printStackTrace();
        }
    }

    private static String getFilePath(Element element) {
        return element.getAttribute(FILE_PATH);
    }

    @Override
    public void copy(Map<String, String> pathMap) {
        // New links are collected apart from links, because links cannot be changed while its
        // entries are being iterated.
        final SetMultimap<String, String> newLinks = HashMultimap.create();
        for(Map.Entry<String, String> entry : links.entries()){
            final String newFilePath = pathMap.get(entry.getKey());
            // A link whose file is not in the map is skipped, and a required path not in the map
            // is kept as is. Example: with links a->x and pathMap {a: b}, b->x is added and a->x
            // remains, since old links are never removed.
            if(newFilePath == null) continue;

            final String newRequiredFilePath = pathMap.get(entry.getValue());
            newLinks.put(newFilePath, newRequiredFilePath != null ? newRequiredFilePath : entry.getValue());
        }
        // Nothing is written when no link was copied.
        if(newLinks.isEmpty()) return;
        this.links.putAll(newLinks);
        store();
    }
}
