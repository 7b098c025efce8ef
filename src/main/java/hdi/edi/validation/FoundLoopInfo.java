package hdi.edi.validation;

import hdi.edi.parser.EdiSeg;
import hdi.util.CollectionUtils;

import java.util.List;

import lombok.Getter;
import lombok.experimental.Accessors;

/**
 * One found loop instance: the segment that started it and the ids of the child loops found in it.
 */
@Accessors(fluent = true)
public class FoundLoopInfo {
    @Getter
    private final EdiSeg loopStartSeg;
    /**
     * Stays null until the first addChildLoop, so an instance with no children holds no list. Read
     * it through childLoops().
     */
    private List<String> childLoops;

    public FoundLoopInfo(EdiSeg loopStartSeg) {
        this.loopStartSeg = loopStartSeg;
    }

    public void addChildLoop(String loopId) {
        childLoops = CollectionUtils.addWithInit(childLoops, loopId);
    }

    public List<String> childLoops() {
        return CollectionUtils.getOrEmpty(childLoops);
    }
}
