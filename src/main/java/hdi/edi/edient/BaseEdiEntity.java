package hdi.edi.edient;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnore;

import hdi.edi.objmapper.EdiObjectMapper;
import hdi.edi.objmapper.annotations.EdiElt;
import hdi.edi.parser.EdiParsingResults;
import hdi.edi.parser.EdiSeg;

/**
 * Entity that keeps its segment and fills its {@code @EdiElt} fields from it. Later segments
 * reach populateFromChildSeg when they are in this entity's loop instance or start a direct child
 * loop instance, and populateFromDescendantSeg when they are anywhere at or below it.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class BaseEdiEntity implements EdiEntity {
    public static final EdiObjectMapper<Object> EDI_MAPPER = new EdiObjectMapper<>();

    @JsonIgnore
    @EdiElt.Exclude
    protected EdiSeg seg;

    @EdiElt.Exclude
    protected String loop;

    @Override
    public void populateFromSegInitial(EdiSeg seg, EdiParsingResults results) {
        this.seg = seg;
        EDI_MAPPER.populate(this, seg);
    }

    @Override
    public void populateFromSeg(EdiSeg seg, EdiParsingResults results) {
        if (this.seg == null || !this.seg.isParentOf(seg)) {
            return;
        }
        if (this.seg.isSameLoopOrChildLoopStart(seg)) {
            populateFromChildSeg(seg, seg.entity());
        }
        populateFromDescendantSeg(seg, seg.entity(), results);
    }

    protected void populateFromChildSeg(EdiSeg seg, EdiEntity segEnt) {
    }

    protected void populateFromDescendantSeg(EdiSeg seg, EdiEntity segEnt, EdiParsingResults results) {
    }

    public EdiSeg seg() {
        return seg;
    }

    public String loop() {
        return loop;
    }

    @Override
    public void loop(String loop) {
        this.loop = loop;
    }
}
