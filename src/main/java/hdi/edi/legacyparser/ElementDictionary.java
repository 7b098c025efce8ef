package hdi.edi.legacyparser;

import hdi.edi.parser.EdiDataType;

import java.util.Set;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * Legacy metadata of one element: name, id, designator, position, required flag, data type and
 * allowed codes.
 */
@Getter
@Setter
@ToString
@Accessors(fluent = true)
public class ElementDictionary {
    private String name;
    private String id;
    private String designator;
    private int position;
    private boolean isRequired;
    private EdiDataType dataType;
    private Set<String> codes;
}
