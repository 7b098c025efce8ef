/*
 * Adds to Reference a license state code, mapped from element position 3 and read through a fluent
 * getter.
 */
package hdi.model.review;

import hdi.edi.objmapper.annotations.EdiElt;
import hdi.model.Reference;

import lombok.Getter;
import lombok.experimental.Accessors;

@Getter
@Accessors(fluent = true)
public class ReviewProviderReference extends Reference {
    @EdiElt(pos=3)
    private String licenseStateCode;
}
