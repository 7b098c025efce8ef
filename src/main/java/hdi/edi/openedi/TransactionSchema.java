package hdi.edi.openedi;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.MissingNode;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import lombok.Getter;
import lombok.SneakyThrows;
import lombok.experimental.Accessors;

import org.apache.commons.lang3.StringUtils;

/**
 * The OpenEDI schema of one transaction: the definitions of a schema resource merged over those
 * of the shared file next to it, and the root loop built from one root definition.
 */
@Accessors(fluent = true)
public class TransactionSchema {
    /**
     * Shared by all parses and threads, keyed by resource path and root name. Separate keys can
     * load concurrently.
     */
    private static final Map<String, TransactionSchema> CACHE = new ConcurrentHashMap<>();
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private final Map<String, JsonNode> definitions = new HashMap<>();
    /**
     * Segments are cached by definition name, so one definition yields one SegSchema. Composites
     * and loops are built anew for every ref.
     */
    private final Map<String, SegSchema> segs = new HashMap<>();
    @Getter
    private final LoopSchema root;

    private TransactionSchema(String resourcePath, String rootSchemaName) {
        // The shared file loads first, so a transaction definition with the same name replaces the
        // shared one. "/x12/837.json" gives "/x12/common.json".
        String sharedPath = StringUtils.substringBeforeLast(resourcePath, "/") + "/" + OpenEdiNames.SHARED_FILE;
        addDefinitions(sharedPath);
        addDefinitions(resourcePath);
        JsonNode rootNode = definition(rootSchemaName);
        // Fails early, before any loop is built, when the root name is absent from both files.
        if (rootNode.isMissingNode()) {
            throw new IllegalArgumentException("No schema " + rootSchemaName + " in " + resourcePath);
        }
        root = new LoopSchema(rootSchemaName, rootNode, this);
    }

    public static TransactionSchema load(String resourcePath, String rootSchemaName) {
        // Each key is built once. If the constructor throws, the exception reaches the caller and
        // nothing is cached, so the next load tries again.
        return CACHE.computeIfAbsent(resourcePath + "#" + rootSchemaName,
                key -> new TransactionSchema(resourcePath, rootSchemaName));
    }

    @SneakyThrows
    private void addDefinitions(String resourcePath) {
        // Class.getResourceAsStream resolves a path without a leading "/" relative to this class's
        // package.
        try (InputStream in = TransactionSchema.class.getResourceAsStream(resourcePath)) {
            if (in == null) {
                throw new IllegalArgumentException("No schema resource " + resourcePath);
            }
            // A file without "definitions" adds nothing, because a missing node has no properties.
            // Later puts overwrite earlier ones of the same name.
            MAPPER.readTree(in).path(OpenEdiNames.DEFINITIONS).properties()
                    .forEach(def -> definitions.put(def.getKey(), def.getValue()));
        }
    }

    /** The definition a ref ("#/definitions/X" or "X") names; a missing node when there is none. */
    JsonNode definition(String ref) {
        JsonNode node = definitions.get(OpenEdiUtils.getSchemaNameFromRef(ref));
        return node == null ? MissingNode.getInstance() : node;
    }

    /** A segment (cached), composite or loop for the ref; null when the ref names no definition. */
    public SchemaComponent findSchemaComponentByRef(String ref) {
        JsonNode node = definition(ref);
        String name = OpenEdiUtils.getSchemaNameFromRef(ref);
        if (node.isMissingNode()) {
            return null;
        } else if (node.has(OpenEdiNames.SEGMENT_ID)) {
            SegSchema seg = segs.get(name);
            if (seg == null) {
                seg = new SegSchema(name, node, this);
                segs.put(name, seg);
            }
            return seg;
        } else if (node.has(OpenEdiNames.COMPOSITE_ID)) {
            // A new composite is built for each ref.
            return new CompositeSchema(name, node, this);
        }
        // A definition with neither a segment id nor a composite id is taken as a loop.
        return new LoopSchema(name, node, this);
    }
}
