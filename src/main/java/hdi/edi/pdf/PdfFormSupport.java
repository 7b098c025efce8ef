package hdi.edi.pdf;

import static hdi.util.FormattingUtils.concat;

import hdi.codeent.CodeEntity;
import hdi.model.orgperson.Address;
import hdi.model.orgperson.OrgOrPerson;

import org.apache.commons.lang3.StringUtils;

/**
 * Text of names, codes and addresses as the remittance advice PDF shows them; never null.
 */
public final class PdfFormSupport {

    private PdfFormSupport() {
    }

    /** "First Last" for a person, the name alone for an organization. */
    public static String name(OrgOrPerson party) {
        // party must not be null. defaultString turns a null result from concat into "".
        return StringUtils.defaultString(concat(party.firstName(), party.lastNameOrOrgName(), " "));
    }

    /** The formatted code; "" for no code. */
    public static String code(CodeEntity code) {
        return code == null ? "" : StringUtils.defaultString(code.formattedCode());
    }

    /** The non-blank parts joined with ", ". */
    public static String join(String first, String second) {
        return StringUtils.defaultString(concat(first, second, ", "));
    }

    public static String street(Address address) {
        return join(address.addressLine1(), address.addressLine2());
    }

    /** "City, ST 12345". */
    public static String cityStateZip(Address address) {
        // State and ZIP are joined first, so a missing city leaves just "ST 12345".
        return join(address.city(), concat(address.stateCode(), address.postalCode(), " "));
    }
}
