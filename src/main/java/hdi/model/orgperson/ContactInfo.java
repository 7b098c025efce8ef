/*
 * Builds a contact from one PER segment: the inherited population step runs first, then the loop
 * turns the three qualifier/number pairs into ContactNumber entries in segment order.
 */
package hdi.model.orgperson;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import hdi.edi.edient.BaseEdiEntity;
import hdi.edi.objmapper.annotations.EdiElt;
import hdi.edi.parser.EdiParsingResults;
import hdi.edi.parser.EdiSeg;
import hdi.util.CollectionUtils;

import java.util.List;

import lombok.Getter;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * PER: a contact's function and name, and up to three numbers (PER03-04, 05-06, 07-08).
 */
@Getter
@ToString
@Accessors(fluent = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class ContactInfo extends BaseEdiEntity {
    @EdiElt(pos = 1) private String contactFunctionCode;
    @EdiElt(pos = 2) private String name;
    @EdiElt.Exclude private List<ContactNumber> contactNumbers;

    @Override
    public void populateFromSegInitial(EdiSeg seg, EdiParsingResults results) {
        super.populateFromSegInitial(seg, results);
        // pos takes 3, 5 and 7; with TE and 5551234 at positions 3-4 and EX and 12 at 5-6, the
        // list gets a TELEPHONE entry and then an EXTENSION entry.
        for (int pos = 3; pos <= 7; pos += 2) {
            String qualifier = seg.eltStringValByPosition(pos);
            String number = seg.eltStringValByPosition(pos + 1);
            // A pair is kept only when its number is present; an unlisted or missing qualifier
            // still keeps its raw text, with a null type.
            if (number != null) {
                contactNumbers = CollectionUtils.addWithInit(contactNumbers,
                        new ContactNumber(qualifier, ContactNumberType.fromEdi(qualifier), number));
            }
        }
    }

    public List<ContactNumber> contactNumbers() {
        return CollectionUtils.getOrEmpty(contactNumbers);
    }
}
