/*
 * Maps TOO01 and TOO02 by position, with both marked required. populateFromSegInitial then fills
 * surfaces by hand from TOO03. Equality covers all three fields and ignores base-class state.
 */
package hdi.model.dental;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import hdi.edi.edient.BaseEdiEntity;
import hdi.edi.objmapper.annotations.EdiElt;
import hdi.edi.parser.EdiParsingResults;
import hdi.edi.parser.EdiSeg;
import hdi.edi.parser.Elt;
import hdi.util.CollectionUtils;

import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * TOO: a tooth of a dental service line with its surfaces.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@Getter
@ToString
@EqualsAndHashCode(callSuper = false)
@Accessors(fluent = true)
public class ToothInfo extends BaseEdiEntity {
    @EdiElt(pos = 1, isRequired = true)
    private String codeListQualifier;
    @EdiElt(pos = 2, isRequired = true)
    private String toothCode;
    /** TOO03 sub-elements. */
    @EdiElt.Exclude
    private List<String> surfaces;

    @Override
    public void populateFromSegInitial(EdiSeg seg, EdiParsingResults results) {
        super.populateFromSegInitial(seg, results);
        Elt surfacesElt = seg.eltByPosition(3);
        if (surfacesElt != null) {
            // When TOO03 has no component set, its values() are used as they are. Otherwise each
            // component's stringVal is taken in order; for example, components M and O give [M,
            // O]. An absent TOO03 leaves surfaces null, and the getter then goes through
            // getOrEmpty.
            surfaces = surfacesElt.eltSet() == null ? surfacesElt.values()
                    : surfacesElt.eltSet().elts().stream().map(Elt::stringVal).toList();
        }
    }

    public List<String> surfaces() {
        return CollectionUtils.getOrEmpty(surfaces);
    }
}
