/*
 * Holds one parsed element: its name, dictionary metadata, raw text and converted value, plus
 * settable conversion-failure and position fields.
 */
package hdi.edi.legacyparser;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

@Getter
@Setter
@ToString
@Accessors(fluent = true)
public class EltValHolder {
    private final String name;
    private final ElementDictionary eltMeta;
    private final String rawValue;
    private final Object value;

    private boolean isFailedConversion;
    /**
     * Both positions stay at -1 until a setter assigns them.
     */
    private int lineNumber = -1;
    private int segmentNumber = -1;

    public EltValHolder(String name, ElementDictionary eltMeta, String rawValue, Object value) {
        this.name = name;
        this.eltMeta = eltMeta;
        this.rawValue = rawValue;
        this.value = value;
    }
}
