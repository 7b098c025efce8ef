/*
 * Holds the elements of a segment or composite in a list where index i is position i + 1, with
 * null padding for empty elements. Readers go by position or by name, and they answer null both
 * for an empty element and for a position out of range.
 */
package hdi.edi.parser;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.Strings;

/**
 * Elements by one-based position; an empty element is held as null.
 */
public class EltSet {
    /**
     * Nulls mark empty elements, so a skipped element never moves the elements after it.
     */
    protected final List<Elt> elts = new ArrayList<>();

    /** Present elements in position order. */
    public List<Elt> elts() {
        return elts.stream().filter(Objects::nonNull).toList();
    }

    /**
     * The position must be 1 or more. For example, setElt(3, e) on an empty list adds three nulls
     * and then sets index 2, which leaves positions 1 and 2 empty.
     */
    public void setElt(int position, Elt elt) {
        while (elts.size() < position) {
            elts.add(null);
        }
        elts.set(position - 1, elt);
    }

    public Elt eltByPosition(int position) {
        if (position < 1 || position > elts.size()) {
            return null;
        }
        return elts.get(position - 1);
    }

    /**
     * Only present elements are searched, ignoring case, and the first match wins.
     */
    public Elt eltByName(String name) {
        for (Elt elt : elts()) {
            if (Strings.CI.equals(name, elt.name())) {
                return elt;
            }
        }
        return null;
    }

    public String eltStringValByPosition(int position) {
        Elt elt = eltByPosition(position);
        return elt == null ? null : elt.stringVal();
    }

    public BigDecimal eltDecimalValByPosition(int position) {
        Elt elt = eltByPosition(position);
        return elt == null ? null : elt.bigDecimalVal();
    }
}
