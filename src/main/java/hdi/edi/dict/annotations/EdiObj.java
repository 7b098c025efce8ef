package hdi.edi.dict.annotations;

import hdi.edi.dict.Release;
import hdi.edi.parser.SegmentType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Describes a business object for the data dictionary: the segment it is built from.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface EdiObj {
    String seg() default "";

    SegmentType[] segType() default {};

    String desc() default "";

    Release rel() default Release.NONE;

    String jsonExample() default "";
}
