package hdi.edi.objmapper.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Maps a field to a segment or composite element: by one-based position (pos), or by element
 * name (value, the first present name wins). A field without it takes the element named like the
 * field in snake case. With seg set, the field is only filled from that segment.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface EdiElt {
    String[] value() default {};

    int pos() default 0;

    String seg() default "";

    boolean isRequired() default false;

    String desc() default "";

    String[] allowed() default {};

    /** The field is never filled from elements. */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    @interface Exclude {
    }
}
