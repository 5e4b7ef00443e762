package com.alrania.integration.client.sfdc.data;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.TextDocument;
import org.alrania.integration.data.project.IntegrationProject;

/**
 * Abstract class to extend when finding text documents for a given process.
 * Concrete classes decide which documents are suitable, that is, can be used
 * and reused for future use in the process. If no suitable document already
 * exists in the {@link IntegrationProject} to the class, the document will
 * instead be created.
 */
public abstract class AbstractTextDocumentProvider {

  private final IntegrationProject project;
  private Folder parent;

  /**
   * Default constructor.
   * 
   * @param project The project instance to search in for an existing mapping.
   */
  public AbstractTextDocumentProvider(IntegrationProject project) {
    this.project = project;
    // New documents go into the project's root document folder unless setParent picks another
    // folder. The project must be non-null.
    this.parent = project.getRootFolder(EntityType.Document);
  }

  /**
   * Sets the parent folder to base the search on and, if not found, to insert a
   * new document in.
   * 
   * @param parent A non-<code>null</code> folder to use as parent.
   * @throws NullPointerException If the parent parameter is <code>null</code>.
   */
  public final void setParent(Folder parent) {
    Preconditions.checkNotNull(parent);
    this.parent = parent;
  }

  public final Folder getParent() {
    return parent;
  }

  /**
   * Gets the implementing object for the text document. If there is an existing
   * one in the project which corresponds to the {@link #isSuitable(TextDocument)},
   * {@link ImplementingObject#getObject()} is a reference to it.
   * 
   * @return The resulting text document to use in the process (non-
   *         <code>null</code>).
   */
  public final ImplementingObject<TextDocument> getDocument() {

    // An existing document is returned with its own parent. The parent set here is used only when
    // a new document is created.
    Optional<TextDocument> textDocument = findExistingDocument();

    if (textDocument.isPresent()) {
      return ImplementingObject.forExistingObject(textDocument.get());
    }

    return ImplementingObject.newObject(parent, createNewDocument());
  }

  private Optional<TextDocument> findExistingDocument() {
    ExistingDocumentFilter filter = new ExistingDocumentFilter();

    // Only the first match is used; further suitable documents are ignored.
    return project.getAllEntitiesOfClass(TextDocument.class)
        .firstMatch(filter);
  }

  /**
   * Should return <code>true</code> if the document is suitable for the process,
   * e.g. if there is a match on the relevant document properties in the document
   * and the document has been flagged as
   * {@link TextDocument#isPartOfSalesforceWizard() part of wizard}.
   * 
   * @param document The document to check for match.
   * @return Whether the document matches the requirements of the current process.
   */
  protected abstract boolean isSuitable(TextDocument document);

  /**
   * Should provide a new instance of a text document of the implementing type.
   * This method may be used by {@link #getDocument()} if it does not find an
   * existing instance with {@link #isSuitable(TextDocument)}. This method should
   * not configure the document more than what is necessary to get a new
   * repository item. I.e., the document name, documentation and message type
   * should be set in the post-processing code after the method call.
   * 
   * @return A new instance of a text document of a suitably configured document
   *         type.
   */
  protected abstract TextDocument createNewDocument();

  /**
   * Adapts isSuitable to a Guava predicate for the project search.
   */
  private class ExistingDocumentFilter implements Predicate<TextDocument> {

    @Override
    public boolean apply(TextDocument document) {
      // Documents not flagged as part of the Salesforce wizard are never reused, and isSuitable is
      // not called for them.
      return document.isPartOfSalesforceWizard()
          && isSuitable(document);
    }

  }

}
