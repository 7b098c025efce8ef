package hdi.edi.parser;

import hdi.codeent.CodeEntity;
import hdi.edi.edient.EdiEntity;

import java.util.Arrays;
import java.util.function.Consumer;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

/**
 * One parsed segment. Besides its elements it knows its loop and the segment that started its
 * loop instance, whose parentLoopStart is the start of the enclosing loop instance. The ST segment
 * starts the transaction-level instance, so every segment of a transaction is below it.
 */
@Getter
@Setter
@Accessors(fluent = true)
public class EdiSeg extends EltSet {
    private String id;
    private SegmentType type;
    private String loop;
    private EdiSeg loopStartSeg;
    private EdiSeg parentLoopStart;
    private EdiEntity entity;
    /** Position of the segment in its transaction, ST being 1; 0 outside a transaction. */
    private int posInTran;

    public EdiSeg(String id, SegmentType type) {
        this.id = id;
        this.type = type;
    }

    public boolean isInType(SegmentType... types) {
        return type != null && type.isOneOf(types);
    }

    public boolean isInLoop(String... loops) {
        return loop != null && Arrays.asList(loops).contains(loop);
    }

    /** True when other is in this segment's loop instance or in a loop instance below it. */
    public boolean isParentOf(EdiSeg other) {
        // A segment outside any loop instance has no parent and no children.
        if (other == null || loopStartSeg == null) {
            return false;
        }
        // Walks up from other's instance start. Reaching this segment's instance start means other
        // is at or below it, so ST is parent of its whole transaction.
        for (EdiSeg start = other.loopStartSeg; start != null; start = start.parentLoopStart) {
            if (start == loopStartSeg) {
                return true;
            }
        }
        return false;
    }

    public boolean isSameLoopOf(EdiSeg other) {
        // Compares instances by identity, not loop ids, so two instances of one loop differ.
        return other != null && loopStartSeg != null && loopStartSeg == other.loopStartSeg;
    }

    /**
     * True when other is in this segment's loop instance, or starts a loop instance directly
     * below it.
     */
    public boolean isSameLoopOrChildLoopStart(EdiSeg other) {
        return isSameLoopOf(other)
                || (other != null && other.loopStartSeg == other && loopStartSeg != null
                && other.parentLoopStart == loopStartSeg);
    }

    /** A copy of the segment's identity and loop position, without elements or entity. */
    public static EdiSeg cloneKeySegInfo(EdiSeg seg) {
        // The start segments are shared references, so the ancestry checks give the same answers
        // on the clone.
        EdiSeg clone = new EdiSeg(seg.id, seg.type);
        clone.loop = seg.loop;
        clone.loopStartSeg = seg.loopStartSeg;
        clone.parentLoopStart = seg.parentLoopStart;
        clone.posInTran = seg.posInTran;
        return clone;
    }

    /** Hands every code entity hung on this segment's elements, composites included, to the consumer. */
    public void codeEntityConsumer(Consumer<CodeEntity> consumer) {
        // A code entity hangs on the composite element itself, so scanning the segment's own
        // elements finds it.
        for (Elt elt : elts()) {
            if (elt.codeEntity() != null) {
                consumer.accept(elt.codeEntity());
            }
        }
    }

    @Override
    public String toString() {
        return "EdiSeg(" + id + ", loop=" + loop + ", pos=" + posInTran + ")";
    }
}
