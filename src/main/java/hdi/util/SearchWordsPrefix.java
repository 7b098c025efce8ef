package hdi.util;

/**
 * Prefixes that mark a search word's kind, as in "code:99213".
 */
public enum SearchWordsPrefix {
    CODE, CAT, CODEDATE, SUBTYPE;

    /** The lower-cased prefix, a colon, then the word unchanged. */
    public String prefixWord(String word) {
        // A null word becomes the text "null", as in "code:null".
        return name().toLowerCase() + ":" + word;
    }
}
