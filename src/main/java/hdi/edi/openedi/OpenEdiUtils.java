/*
 * Turns schema JSON node names into lower-case, underscore-separated EDI names, and gathers loop
 * and segment references from schema JSON. fixUpSegmentName chains the name steps: it takes the
 * part after the prefix, converts camelCase to underscores, cuts a numeric suffix, rejoins
 * acronyms that were split into single letters, and splits off trailing prepositions.
 * getRefsFromNode walks a node's "properties" object and links each reference to the schema
 * component it resolves to.
 */
package hdi.edi.openedi;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Strings;

@Slf4j
public class OpenEdiUtils {
    /**
     * Uses the text after the first '_'. When that is empty, the node name is returned unchanged
     * and without camelCase conversion. For example, "X12_BeginningSegment" becomes
     * "beginning_segment".
     */
    public static String nodeNameToEdiNameAfterPrefix(String nodeName) {
        String name = StringUtils.substringAfter(nodeName, '_');
        if (StringUtils.isEmpty(name)) {
            name = nodeName;
        } else {
            name = camelCaseToUnderscore(name);
        }
        return name;
    }

    /**
     * Uses the text before the first '_', or the whole name if it has none, and converts it from
     * camelCase.
     */
    public static String nodeNameToEdiNameBeforePrefix(String nodeName) {
        String name = StringUtils.substringBefore(nodeName, '_');
        return camelCaseToUnderscore(name);
    }

    /**
     * The suffix is taken after the last '_'. A name without '_' yields an empty suffix, which
     * isNumeric rejects, so that name is returned as is.
     */
    public static String cutNumericalSuffix(String name) {
        String suffix = StringUtils.substringAfterLast(name, '_');
        if (StringUtils.isNumeric(suffix)) {
            return StringUtils.substringBeforeLast(name, OpenEdiNames.PREFIX_SUFFIX_STRSEP);
        }
        return name;
    }

    /**
     * These are the letter-by-letter forms that camelCaseToUnderscore makes from all-caps
     * acronyms. For example, "ZIPCode" gives "z_i_p_code", and fixUpName turns that into
     * "zip_code".
     */
    public static final List<String> unbreakableWords = //order is important
            List.of("e_p_s_d_t", "z_i_p", "e_f_t", "t_p_a", "_u_m_o_", "n_o_s",
                    "b_i_n", "d_u_r_", "p_p_s", "c_o_b", "p_i_p", "i_d");
    public static final List<String> prepositions = List.of("for", "or", "of");
    //Examples of words that end in prepositions which should not be separated
    //into two by an underscore
    public static final Set<String> preposExclusions = Set.of("indicator", "vendor", "sponsor");

    /**
     * Each listed sequence found in the name has all its underscores removed. Preposition
     * splitting then runs on the result, and doubled underscores are collapsed last.
     */
    public static String fixUpName(String name) {
        for (String ubw : unbreakableWords) {
            if (name.contains(ubw)) {
                String wholeUbw = StringUtils.remove(ubw, '_');
                name = name.replace(ubw, wholeUbw);
            }
        }
        name = prepositionsToWords(name);
        name = Strings.CS.replace(name, "__", "_");
        return name;
    }

    //Separate prepositions into standalone words, not tags that are part of a word
    public static String prepositionsToWords(String name) {
        // StringUtils.split drops empty tokens, so doubled underscores produce no empty words.
        String[] words = StringUtils.split(name, '_');
        List<String> newWords = new ArrayList<>();
        int preposCount = 0;

        for (String w : words) {
            //remove prepositions that are not actually prepositions
            String prepos = null;
            if (!preposExclusions.contains(w)) {
                prepos = findPreposForWord(w);
                if (prepos != null) {
                    // Cuts the preposition from the end of the word. For example, "amountfor"
                    // becomes "amount" followed by "for".
                    String newW = StringUtils.substringBeforeLast(w, prepos);
                    newWords.add(newW);
                    newWords.add(prepos);
                    preposCount++;
                }
            }
            //If not preposition
            if (prepos == null) {
                newWords.add(w);
            }
        }

        String newName = name;
        //If prepositions were split from other words,
        // reconstruct the name using only complete words from the new list
        if (preposCount > 0) {
            newName = StringUtils.joinWith("_", newWords.toArray());
        }

        return newName;
    }

    //This may return a match for words that are not prepositions
    private static String findPreposForWord(String w) {
        // "for" is checked before "or", so "paymentfor" splits as "payment_for" rather than
        // "paymentf_or". The length test keeps words like "door" (4 - 2 = 2, not > 2) whole.
        for (String prepos : prepositions) {
            //Check that there are at least three letters left before prepos so
            //there's remotely some hope we have a good separation
            if (Strings.CS.endsWith(w, prepos)
                    && w.length() - prepos.length() > 2) {
                return prepos;
            }
        }
        return null;
    }

    /**
     * The first character is lowercased without an underscore. Each later uppercase letter gets a
     * '_' before it, and existing underscores are kept. Example: "ZIPCode" becomes "z_i_p_code".
     */
    private static String camelCaseToUnderscore(String camelCaseStr) {
        StringBuilder underscore = new StringBuilder(
                String.valueOf(Character.toLowerCase(camelCaseStr.charAt(0))));
        for (int i = 1; i < camelCaseStr.length(); i++) {
            char camelCaseChar = camelCaseStr.charAt(i);
            if (Character.isUpperCase(camelCaseChar)) {
                underscore.append('_');
            }
            underscore.append(Character.toLowerCase(camelCaseChar));
        }
        return underscore.toString();
    }

    /**
     * Returns the segment after the last '/'. For example, "#/definitions/BHT" gives "BHT". If
     * there is no '/', or the ref ends in '/', the whole ref is returned.
     */
    public static String getSchemaNameFromRef(String ref) {
        String schemaName = StringUtils.substringAfterLast(ref, '/');
        if (StringUtils.isBlank(schemaName)) {
            schemaName = ref;
        }
        return schemaName;
    }

    /**
     * Properties are visited in JSON order, and a property named "Model" in any case is skipped.
     * Each other property becomes a LoopSegRef with this parent. Refs whose path resolves to no
     * component are logged and left out. The counter still counts them, so the debug count can
     * exceed the list size. An empty list is returned when there is no "properties" node.
     */
    public static List<LoopSegRef> getRefsFromNode(SchemaComponent parent,
                                                   JsonNode parentNode, TransactionSchema schema) {
        List<LoopSegRef> refs = new ArrayList<>();
        JsonNode props = parentNode.get("properties");
        if (props == null) {
            return refs;
        }
        int i = 0;
        for (Map.Entry<String, JsonNode> refNameAndNode : props.properties()) {
            String name = refNameAndNode.getKey();
            if (Strings.CI.equals("Model", name)) {
                continue;
            }
            JsonNode loopSegRefNode = refNameAndNode.getValue();
            LoopSegRef loopSegRef = LoopSegRef.fromJsonNode(name, loopSegRefNode);
            loopSegRef.parent(parent);
            SchemaComponent schemaComp = schema.findSchemaComponentByRef(loopSegRef.refPath());
            if(schemaComp != null) {
                loopSegRef.child(schemaComp);
                refs.add(loopSegRef);
            }
            else {
                log.warn("Didn't find schema component for parent {}: {}", parent.schemaName,
                        loopSegRef.refPath());
            }
            i++;
        }
        log.debug("Iterated over {} nodes for the container {}", i, parent.schemaName());
        return refs;
    }

    public static String fixUpSegmentName(String segId, String name) {
        name = nodeNameToEdiNameAfterPrefix(name);
        name = cutNumericalSuffix(name);
        name = fixUpName(name);

        // The segment id is compared case-sensitively, while the derived name is compared
        // case-insensitively.
        if ("ST".equals(segId) || Strings.CI.equals(name, "ST")) {
            name = "transaction_set_header";
        } else if ("SE".equals(segId) || Strings.CI.equals(name, "SE")) {
            name = "transaction_set_trailer";
        }
        return name;
    }
}
