/*
 * Defines runtime metadata for fields described in the data dictionary: the EDI sources,
 * description, requirement flag, release, transaction types, object and variant kinds, code-type,
 * reference and date filters, and derived and generation flags. Every attribute has a default, so
 * a field only sets the attributes that apply to it.
 */
package hdi.edi.dict.annotations;

import hdi.codeent.PrimaryCodeType;
import hdi.edi.dict.Release;
import hdi.edi.dict.VariantType;
import hdi.edi.parser.TransactionType;
import hdi.model.enumtype.DateType;
import hdi.model.enumtype.ReferenceType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Describes a business-object property for the data dictionary: its EDI source, description and
 * the release and transactions it belongs to.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Prop {
    String[] edi() default {};

    String desc() default "";

    boolean isRequired() default false;

    Release rel() default Release.NONE;

    /**
     * Void.class is the default and stands for no class given; masterClass uses the same
     * convention.
     */
    Class<?> listEnumsClass() default Void.class;

    TransactionType[] tran() default {};

    ObjType objType() default ObjType.NONE;

    String relatedFieldName() default "";

    VariantType[] variantTypes() default {};

    boolean isDerived() default false;

    PrimaryCodeType[] codeTypeFieldFilter() default {};

    Class<?> masterClass() default Void.class;

    ReferenceType[] refType() default {};

    DateType[] dateType() default {};

    boolean ignoreForEdiGen() default false;
}
