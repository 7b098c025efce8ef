package hdi.codeedit;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import hdi.util.CollectionUtils;
import hdi.util.SearchWordsUtils;

import java.util.List;
import java.util.Set;

import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * PTP (procedure-to-procedure) code edits of an anchor code: the codes it may not be billed with.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@Setter
@ToString
@Accessors(fluent = true)
public class CodeEditRule {
    private List<String> ptpCodes;

    /** The PTP codes as search words. */
    public Set<String> prepSearchWordsWithPTPCodes() {
        return SearchWordsUtils.prepTokens(CollectionUtils.getOrEmpty(ptpCodes));
    }
}
