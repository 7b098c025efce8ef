package hdi.util;

import hdi.edi.qualifier.EdiQualifier;
import hdi.model.orgperson.OrgOrPerson;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.text.StringTokenizer;
import org.apache.commons.text.matcher.StringMatcherFactory;

public class SearchWordsUtils {

    /**
     * Every word in this set is dropped from the tokens returned by tokenizeTextFields.
     */
    private static final Set<String> excludeFromSearchWords;

    static {
        // Split by tokenizeForSearch just like search text, so commas stay on words and entries
        // such as "about," do not match bare words.
        String preposStr=
                """
                    About, above, against, across, along, around, among, before, at, behind, beneath, below, beside, beyond, between , by, during, down, except, from, for, inside, in, into, near, like, of, on, off near, to, since, toward, under, though, up, until, upon, within with
                    and is a the code?
                """;

        excludeFromSearchWords= tokenizeForSearch(preposStr);
    }

    /**
     * @param person  If person is null this method has no effect
     */
    public static void prepPersonSearchWords(Set<String> tokens, OrgOrPerson person) {
        if (person!=null) {
            person.prepForPersistence();
            tokens.addAll(person.searchWords());
        }
    }

    /** If any qualifier is null, the null is ignored and no adjustments made to the tags set */
    public static void prepSearchWords(Set<String> tokens, EdiQualifier qualifierEnum) {
        if (qualifierEnum!=null) {
            tokens.addAll(tokenizeTextFields(qualifierEnum.desc(),qualifierEnum.ediValue(),qualifierEnum.name()));
        }
    }

    /** If any qualifier is null, the null is ignored and no adjustments made to the tags set */
    public static void prepSearchWordsNoCode(Set<String> tokens, EdiQualifier qualifierEnum) {
        if (qualifierEnum!=null) {
            tokens.addAll(tokenizeTextFields(qualifierEnum.desc(),qualifierEnum.name()));
        }
    }


    /** Fields are separated by whitespace */
    public static Set<String> tokenizeTextFields(String... strings) {
        return tokenizeTextFields(Arrays.asList(strings));
    }


    /** Fields are separated by whitespace */
    public static Set<String> tokenizeTextFields(Collection<String> textFields) {
        // Null fields are dropped here, so passing nulls among the varargs is allowed.
        textFields = prepTokens(textFields);
        // Joining with spaces lets one tokenizer pass split every field the same way.
        String combinedStr= StringUtils.joinWith(" ",textFields.toArray());
        Set<String> tokens = tokenizeForSearch(combinedStr);
        // Keeps the order produced by tokenizeForSearch, which comes from a hash set and so is not
        // input order.
        Set<String> searchableTokens= new LinkedHashSet<>();
        for (String word : tokens) {
            if (!excludeFromSearchWords.contains(word)) {
                searchableTokens.add(word);
            }
        }
        return searchableTokens;
    }

    public static Set<String> prepTokens(Collection<String> rawTokens) {
        Set<String> tokens= new HashSet<>();

        for (String rawToken : rawTokens) {
            if (rawToken==null) {
                continue;
            }
            rawToken= StringUtils.strip(rawToken);
            //remove beginning and ending punctuation except commas and periods
            rawToken= StringUtils.strip(rawToken, ";-?!{}()[]");
            // A single punctuation character such as "," or "." is discarded, while "a" or "7" is
            // kept.
            if (StringUtils.length(rawToken)==1 && !StringUtils.isAlphanumeric(rawToken)) {
                rawToken= null;
            }
            if (StringUtils.isNotBlank(rawToken)) {
                // Lower-cased so that fields differing only in case collapse into one token.
                tokens.add(rawToken.toLowerCase());
            }
        }
        return tokens;
    }

    /**
     *  Splits on whitespace and punctuation, lower-cases the words, and strips leading and trailing brackets and periods.
     */
    public static Set<String> tokenizeForSearch(String stringToTokenize) {
        StringTokenizer tokenizer = new StringTokenizer(stringToTokenize);
        // Parentheses, braces and brackets that close are delimiters, but opening ones are not, so
        // they are stripped below.
        tokenizer.setDelimiterMatcher(StringMatcherFactory.INSTANCE.charSetMatcher(" \t\n\r\f)}],!<>./&".toCharArray()));
        Set<String> searchWords = tokenizer.getTokenList().stream().map(String::toLowerCase).collect(Collectors.toSet());
        Set<String> tokens= new LinkedHashSet<>();
        for (String w : searchWords) {
            //remove beginning and ending brackets and periods
            w=  StringUtils.strip(w);
            // After stripping, a token may become empty, for example "(" alone, and the empty
            // string is then added.
            w= StringUtils.strip(w,"{}()[].");
            tokens.add(w);
        }
        return tokens;
    }

    /** For file names, convert all words to lower case, and add the entire filename
     * **/
    public static Set<String> tokenizeFileName(String fileName) {
        if (StringUtils.isBlank(fileName)) {
            return Set.of();
        }
        StringTokenizer tokenizer = new StringTokenizer(fileName);
        tokenizer.setDelimiterMatcher(StringMatcherFactory.INSTANCE.charSetMatcher("-._".toCharArray()));
        // For "a-b.txt" this gives "a", "b", "txt", plus "a-b.txt" from the next line.
        Set<String> tokens= tokenizer.getTokenList().stream().map(String::toLowerCase).collect(Collectors.toSet());
        tokens.add(fileName.toLowerCase());
        return tokens;
    }

    public static void addWordWithPrefix(Collection<String> words, SearchWordsPrefix prefix, String word) {
        if (StringUtils.isBlank(word)) {
            return;
        }
        words.add(prefix.prefixWord(word));
    }

    public static void addWordWithPrefix(Collection<String> words, SearchWordsPrefix prefix, LocalDate date) {
        if (date!=null) {
            addWordWithPrefix(words,prefix,date.format(DateTimeFormatter.BASIC_ISO_DATE));
        }
    }

    public static void addWordsWithPrefix(Collection<String> words, SearchWordsPrefix prefix, Collection<String> wordsToAdd) {
        for (String w : wordsToAdd) {
            addWordWithPrefix(words,prefix,w);
        }

        //Also add the bare prefix when there were words to add
        if (!wordsToAdd.isEmpty()) {
            // Marks that this prefix has at least one value, so a search can match the prefix
            // alone.
            words.add(prefix.prefixWord(""));
        }
    }


}
