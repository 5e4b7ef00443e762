package org.alrania.integration.client.project;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ComparisonChain;

import org.apache.commons.lang.StringUtils;
import org.alrania.integration.data.entity.EntityType;

/**
 * An issue encountered while loading/opening a project.
 */
public final class ProjectLoadingIssue implements Comparable<ProjectLoadingIssue> {
    
    /**
     * Severity of an issue.
     */
    public static enum Level {
        
        /** The issue is easy to overcome. */
        WARNING,
        
        /** The issue is a major problem. */
        FATAL;
    }

    /**
     * Kind of an issue.
     */
    public static enum Category {
        
        /**
         * Both constants override toString, so printing a Category, as the issue's toString does,
         * gives this readable label instead of the constant name.
         */
        VERSION_INCOMPATIBILITY {
            @Override
            public String toString() {
                return "Incompatible versions";
            }
        },
        
        OTHER {
            @Override
            public String toString() {
                return "Other";
            }
        };
        
        private Category() {}
    }
    
    /**
     * Creates a WARNING level issue.
     * 
     * @param message message explaining the nature of the issue
     * @return an issue 
     */
    public static ProjectLoadingIssue warning(String message) {
        return new ProjectLoadingIssue(Level.WARNING, message);
    }
    
    /**
     * Creates a FATAL level issue.
     * 
     * @param message message explaining the nature of the issue
     * @return an issue 
     */
    public static ProjectLoadingIssue fatal(String message) {
        return new ProjectLoadingIssue(Level.FATAL, message);
    }

    /** Type of loading issue. */
    private Category category = Category.OTHER;

    /** Problem level. */
    private final Level level;
    
    /** Description of the issue. */
    private final String message;
    
    /** Name of related entity. */
    private String itemName;
    
    /** Type of related entity, if related to an item. */
    private EntityType itemType;
    
    private ProjectLoadingIssue(Level level, String message) {
        // Rejects null, empty and whitespace-only messages, so message is never null and equals
        // and hashCode can call it directly. Only the two factory methods call this constructor,
        // so level is never null either.
        Preconditions.checkArgument(StringUtils.isNotBlank(message), "message may not be null or empty");
        this.level = level;
        this.message = message;
    }
    
    /**
     * Returns the name of the entity associated to this issue.
     * 
     * @return the entity name or <code>null</code>
     */
    public String getItemName() {
        return itemName;
    }
    
    /**
     * Returns the type of the entity associated to this issue.
     * 
     * @return the entity type or <code>null</code>
     */
    public EntityType getItemType() {
        return itemType;
    }
    
    /**
     * Sets the entity info associated to this issue.
     * 
     * @param itemName the entity name
     * @param itemType the entity type
     */
    public void setEntityInfo(String itemName, EntityType itemType) {
        this.itemName = itemName;
        this.itemType = itemType;
    }
    
    /**
     * Returns the level of this issue.
     * 
     * @return the issue level
     */
    public Level getLevel() {
        return level;
    }
    
    /**
     * Returns the message of this issue.
     * 
     * @return the issue message
     */
    public String getMessage() {
        return message;
    }
    
    /**
     * Returns this issue category.
     * 
     * @return the category
     */
    public Category getCategory() {
        return category;
    }
    
    /**
     * Sets this issue category.
     * 
     * @param category the issue category
     */
    public void setCategory(Category category) {
        // Null is refused here and the field starts as OTHER, so category is never null; hashCode
        // relies on that.
        Preconditions.checkNotNull(category, "category");
        this.category = category;
    }
    
    @Override
    public int compareTo(ProjectLoadingIssue other) {
        // Only level and message are compared, and enums compare in declaration order, so WARNING
        // sorts before FATAL. Category and entity info do not take part, so two issues that equals
        // treats as different can still compare as 0.
        return ComparisonChain.start()
            .compare(level, other.level)
            .compare(message, other.message)
            .result();
    }
    
    @Override
    public boolean equals(Object obj) {
        if (obj == this)
            return true;
        
        if (obj instanceof ProjectLoadingIssue) {
            ProjectLoadingIssue issue = (ProjectLoadingIssue) obj;
            // itemName and itemType are optional and may be null, so they go through
            // Objects.equal. message and category are never null.
            return category == issue.category &&
                    level == issue.level &&
                    message.equals(issue.message) &&
                    Objects.equal(itemName, issue.itemName) &&
                    Objects.equal(itemType, issue.itemType);
        } else {
            return false;
        }
    }
    
    @Override
    public int hashCode() {
        // Uses the same five fields as equals. Category and entity info can change after
        // construction, which changes the hash, so change them only while the issue is not in a
        // hash-based collection.
        int result = 17;
        result = 31 * result + category.hashCode();
        result = 31 * result + level.hashCode();
        result = 31 * result + message.hashCode();
        result = 31 * result + (itemName != null ? itemName.hashCode() : 0);
        result = 31 * result + (itemType != null ? itemType.hashCode() : 0);
        return result;
    }
    
    @Override
    public String toString() {
        // Example: "Other - WARNING: Missing file [Source1]". The bracketed part appears only when
        // itemName is set.
        return category + " - "
                + level + ": "
                + message
                + (itemName != null ? " [" + itemName + "]" : "");
    }
}
