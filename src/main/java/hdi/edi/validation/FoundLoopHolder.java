/*
 * Records each loop occurrence in the order it starts and links it into the child list of its
 * parent occurrence. currentParentLoops holds the latest occurrence for each loop schema id, so
 * startLoop must be called in segment order for parents to resolve. For HL segments, the parent is
 * found by matching HL02 against an earlier HL01.
 */
package hdi.edi.validation;

import hdi.edi.openedi.LoopSchema;
import hdi.edi.openedi.LoopSegRef;
import hdi.edi.parser.EdiSeg;
import hdi.edi.parser.SegmentType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.extern.slf4j.Slf4j;

@Slf4j
@Getter
public class FoundLoopHolder {

  private final List<FoundLoopInfo> foundLoops = new ArrayList<>();
  /**
   * Each call to startLoop for a schema id replaces the previous entry for that id, so a lookup
   * always finds the most recent occurrence.
   */
  private final Map<String, FoundLoopInfo> currentParentLoops = new HashMap<>();

  public void startLoop(EdiSeg loopStartSeg, LoopSegRef loopSegRef) {
    FoundLoopInfo loopInfo = new FoundLoopInfo(loopStartSeg);
    foundLoops.add(loopInfo);

    if (loopSegRef.parent() instanceof LoopSchema loopSchema) {
      // The entry is registered before the parent lookup, so a later child loop of this schema can
      // find this occurrence.
      currentParentLoops.put(loopSchema.id(), loopInfo);

      if (loopSchema.parentLoop() != null) {
        FoundLoopInfo parentLoopInfo = currentParentLoops.get(loopSchema.parentLoop().id());
        if (loopStartSeg.isInType(SegmentType.HL) && loopStartSeg.eltByPosition(2) != null
            && loopStartSeg.eltByPosition(2).rawEdiString() != null) {
          String parentId = loopStartSeg.eltByPosition(2).rawEdiString();
          // Looks for the first recorded HL occurrence whose HL01 equals this segment's HL02; when
          // none matches, the latest occurrence of the schema's parent loop is kept.
          parentLoopInfo = foundLoops.stream()
              .filter(found -> found.loopStartSeg().isInType(SegmentType.HL))
              .filter(found -> (found.loopStartSeg().eltByPosition(1) != null
                  && parentId.equals(found.loopStartSeg().eltByPosition(1).rawEdiString())))
              .findFirst()
              .orElse(parentLoopInfo);
        }

        if (parentLoopInfo != null) {
          // The child is recorded by schema id, not by occurrence.
          parentLoopInfo.addChildLoop(loopSchema.id());
        } else {
          log.debug("Parent loop not found for loop {}: {}", loopSchema.id(), loopSchema.parentLoop().id());
        }
      }
    } else {
      log.warn("Loop start segment has no parent loop schema: {}", loopStartSeg);
    }
  }
}
