package io.realm;

/**
 * Stand-in for Realm (its native library can't run here): one property of a model's schema. The
 * constants are true; callers pass them negated for "no".
 */
public class Property {

    /** Primary key. */
    public static final boolean a = true;
    /** Required (not nullable). */
    public static final boolean b = true;
    /** Indexed. */
    public static final boolean c = true;

    private final String name;
    private final RealmFieldType type;
    private final boolean primaryKey;
    private final boolean indexed;
    private final boolean required;
    private final RealmObjectSchema linkedSchema;

    public Property(String name, RealmFieldType type, boolean primaryKey, boolean indexed, boolean required) {
        this.name = name;
        this.type = type;
        this.primaryKey = primaryKey;
        this.indexed = indexed;
        this.required = required;
        this.linkedSchema = null;
    }

    /** A link (OBJECT) or link list (LIST) property. */
    public Property(String name, RealmFieldType type, RealmObjectSchema linkedSchema) {
        this.name = name;
        this.type = type;
        this.primaryKey = false;
        this.indexed = false;
        this.required = false;
        this.linkedSchema = linkedSchema;
    }

    public String getName() {
        return name;
    }

    public RealmFieldType getType() {
        return type;
    }

    public boolean isPrimaryKey() {
        return primaryKey;
    }

    public boolean isIndexed() {
        return indexed;
    }

    public boolean isRequired() {
        return required;
    }

    public RealmObjectSchema getLinkedSchema() {
        return linkedSchema;
    }
}
