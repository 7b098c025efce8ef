package hdi.edi.openedi;

import lombok.Getter;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * A named part of a transaction schema (a loop, segment or composite) built from one definition.
 */
@Getter
@ToString
@Accessors(fluent = true)
public abstract class SchemaComponent {
    /**
     * Null for the transaction's root loop, whose definition has no loop id.
     */
    protected String id;
    protected String name;
    /** Name of the definition the component was built from. */
    protected String schemaName;
}
