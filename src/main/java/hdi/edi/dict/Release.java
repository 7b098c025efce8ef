/*
 * Lists the named releases, each pairing a version string with a short description. Lombok
 * generates the fluent accessors version() and desc() and the constructor that sets both fields.
 */
package hdi.edi.dict;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.experimental.Accessors;

@Getter
@Accessors(fluent = true)
@RequiredArgsConstructor
public enum Release {
    REL_2_11("2.11", "Inst. Claims"),
    REL_2_14_8("2.14.8", "834 changes"),
    REL_2_14_9("2.14.9", "837 Line Segments: SV5"),
    REL_2_14_10("2.14.10", "List of Notes"),
    REL_2_15_0("2.15.0", "EDI Generation; SNIP Validations"),
    REL_2_15_2("2.15.2", "Provider Adjustments CSV"),
    REL_2_15_5("2.15.5", "Treatment codes; SpringBoot4"),
    REL_2_16_1("2.16.1", "278; SBR fields"),
    NONE("000", "None");

    private final String version;
    private final String desc;

    /**
     * Puts "v" in front of the stored version, so REL_2_11 gives "v2.11" and NONE gives "v000".
     */
    public String humanReadableVersion() {
        return "v" + version;
    }
}
