/*
 * Extends OrgOrPerson with a list of LanguageInfo entities. After the inherited populateFromSeg
 * runs, the list collects each LUI segment that falls in the same loop as the member's own NM1.
 */
package hdi.model.coverage;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import hdi.edi.objmapper.annotations.EdiElt;
import hdi.edi.parser.EdiParsingResults;
import hdi.edi.parser.EdiSeg;
import hdi.model.orgperson.OrgOrPerson;
import hdi.util.CollectionUtils;

import java.util.List;

import lombok.Getter;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * NM1 of 834 loop 2100A (the member) or 2100B (the member's incorrect name and demographics),
 * with the languages (LUI) of its loop.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@Getter
@ToString(callSuper = true)
@Accessors(fluent = true)
public class Member extends OrgOrPerson {
    @EdiElt.Exclude private List<LanguageInfo> languages;

    @Override
    public void populateFromSeg(EdiSeg seg, EdiParsingResults results) {
        super.populateFromSeg(seg, results);
        // Runs after super.populateFromSeg so that the inherited handling comes first. The null
        // check on this.seg skips collection until this member's own segment is known.
        // isSameLoopOf keeps a LUI that belongs to another member's loop out of this list.
        if (seg.entity() instanceof LanguageInfo language && this.seg != null && this.seg.isSameLoopOf(seg)) {
            languages = CollectionUtils.addWithInit(languages, language);
        }
    }

    public List<LanguageInfo> languages() {
        return CollectionUtils.getOrEmpty(languages);
    }
}
