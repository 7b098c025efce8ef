package hdi.edi.parser;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonInclude;

import hdi.model.ObjectType;

import lombok.Getter;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * Input that could not be read: no ISA, an unknown segment id, a transaction without a schema.
 */
@Getter
@Accessors(fluent = true)
@ToString
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ParsingIssue {
    /**
     * Always ERROR. It is written to JSON, so readers can tell a parsing issue from other output
     * objects.
     */
    private final ObjectType objectType = ObjectType.ERROR;
    private final String message;
    private final String segment;
    /**
     * Integer rather than int, so an issue with no segment number leaves the key out of the JSON.
     */
    private final Integer segmentNumber;

    public ParsingIssue(String message, String segment, Integer segmentNumber) {
        this.message = message;
        this.segment = segment;
        this.segmentNumber = segmentNumber;
    }
}
