package hdi.edi.parser;

import java.util.Arrays;

import org.apache.commons.lang3.EnumUtils;

/**
 * X12 segment ids known to the parser.
 */
public enum SegmentType {
    ISA, IEA, GS, GE, ST, SE, BHT, BGN, BPR, TRN, CUR, REF, DTM, DTP, N1, N2, N3, N4, NM1, PER, PRV, DMG,
    RDM, LX, TS3, TS2, CLP, CAS, MIA, MOA, AMT, QTY, SVC, LQ, PLB, HL, SBR, PAT, OI, CLM, CN1, PWK, CR1, CR2,
    CR3, CRC, HI, HCP, NTE, K3, PS1, SV1, SV2, SV3, SV5, TOO, DN1, DN2, MEA, LIN, CTP, SVD, FRM, INS, DSB,
    HD, IDC, LUI, COB, PLA, LS, LE, ACT, STC, UM, HCR, HSD, AAA, CL1, MSG, AK1, AK2, IK3, IK4, IK5, AK9, CTX;

    /** Null for an id that is not a known segment. */
    public static SegmentType fromId(String id) {
        // The match is exact and case-sensitive; a null id also gives null.
        return EnumUtils.getEnum(SegmentType.class, id);
    }

    /**
     * Position of the element whose code tells the loops that start with this segment apart:
     * the hierarchical level code for HL, the first element otherwise.
     */
    public static int codePos(String segId) {
        // HL01 is a running id that differs for every instance, so it cannot tell loops apart;
        // HL03 can.
        return "HL".equals(segId) ? 3 : 1;
    }

    /**
     * With no arguments this is always false.
     */
    public boolean isOneOf(SegmentType... types) {
        return Arrays.asList(types).contains(this);
    }
}
