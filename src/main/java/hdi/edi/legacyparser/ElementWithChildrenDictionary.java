package hdi.edi.legacyparser;

import hdi.util.CollectionUtils;

import java.util.List;

import lombok.ToString;

/**
 * Legacy element metadata that also holds the dictionaries of a composite's sub-elements.
 */
@ToString(callSuper = true)
public class ElementWithChildrenDictionary extends ElementDictionary {
    private final List<ElementWithChildrenDictionary> children;

    /** Children are null for a simple element. */
    public ElementWithChildrenDictionary(List<ElementWithChildrenDictionary> children) {
        this.children = children;
    }

    public List<ElementWithChildrenDictionary> children() {
        return CollectionUtils.getOrEmpty(children);
    }
}
