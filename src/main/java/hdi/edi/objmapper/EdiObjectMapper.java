package hdi.edi.objmapper;

import hdi.codeent.CodeEntity;
import hdi.edi.edient.BaseEdiEntity;
import hdi.edi.objmapper.annotations.EdiElt;
import hdi.edi.parser.DataType;
import hdi.edi.parser.EdiSeg;
import hdi.edi.parser.Elt;
import hdi.edi.parser.EltSet;
import hdi.edi.qualifier.EdiQualifier;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.List;

import lombok.SneakyThrows;

import org.apache.commons.lang3.StringUtils;

/**
 * Fills an object's fields from the elements of a segment or composite. Fields with
 * {@code @EdiElt(pos=N)} take element N, fields with {@code @EdiElt("name")} the element of that
 * name, and other fields that are not excluded the element named like the field in snake case.
 * A field is set through the class's own one-argument method named like it, where the class has
 * one that takes the field's type, and directly otherwise. Absent elements and values that do not
 * convert leave fields as they are.
 */
public class EdiObjectMapper<T> {

    @SneakyThrows
    public T populate(T obj, EltSet eltSet) {
        for (Class<?> cls = obj.getClass(); cls != null && cls != Object.class && cls != BaseEdiEntity.class;
             cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())
                        || field.isSynthetic() || field.isAnnotationPresent(EdiElt.Exclude.class)) {
                    continue;
                }
                EdiElt ann = field.getAnnotation(EdiElt.class);
                if (ann != null && !ann.seg().isEmpty() && eltSet instanceof EdiSeg seg && !ann.seg().equals(seg.id())) {
                    continue;
                }
                Elt elt = findElt(ann, field, eltSet);
                if (elt == null) {
                    continue;
                }
                Object value = convert(elt, field);
                if (value != null) {
                    set(obj, cls, field, value);
                }
            }
        }
        return obj;
    }

    /** Through the class's own one-argument method named like the field, where it has one. */
    private static void set(Object obj, Class<?> cls, Field field, Object value) throws ReflectiveOperationException {
        Method setter;
        try {
            setter = cls.getDeclaredMethod(field.getName(), field.getType());
        } catch (NoSuchMethodException e) {
            field.setAccessible(true);
            field.set(obj, value);
            return;
        }
        setter.setAccessible(true);
        setter.invoke(obj, value);
    }

    private Elt findElt(EdiElt ann, Field field, EltSet eltSet) {
        if (ann != null && ann.pos() > 0) {
            return eltSet.eltByPosition(ann.pos());
        }
        if (ann != null && ann.value().length > 0) {
            for (String name : ann.value()) {
                Elt elt = eltSet.eltByName(name);
                if (elt != null) {
                    return elt;
                }
            }
            return null;
        }
        return eltSet.eltByName(toSnakeCase(field.getName()));
    }

    static String toSnakeCase(String name) {
        return name.replaceAll("([a-z0-9])([A-Z])", "$1_$2").toLowerCase();
    }

    @SneakyThrows
    private Object convert(Elt elt, Field field) {
        Class<?> type = field.getType();
        if (elt.codeEntity() != null && type.isAssignableFrom(CodeEntity.class)) {
            return elt.codeEntity();
        }
        if (elt.qualifier() != null && type.isInstance(elt.qualifier())) {
            return elt.qualifier();
        }
        if (elt.dataType() == DataType.ELT_SET && isNestedObjectType(type)) {
            Object nested = type.getDeclaredConstructor().newInstance();
            new EdiObjectMapper<>().populate(nested, elt.eltSet());
            return nested;
        }
        String val = elt.stringVal();
        if (StringUtils.isEmpty(val)) {
            return null;
        }
        if (type == String.class) {
            return val;
        }
        if (type == BigDecimal.class) {
            return elt.bigDecimalVal();
        }
        if (type == Integer.class || type == int.class) {
            BigDecimal num = elt.bigDecimalVal();
            return num == null ? null : num.intValue();
        }
        if (type == Boolean.class || type == boolean.class) {
            return "Y".equalsIgnoreCase(val);
        }
        if (type == LocalDate.class) {
            return toDate(val);
        }
        if (type == List.class && field.getGenericType() instanceof ParameterizedType pt
                && pt.getActualTypeArguments()[0] == String.class) {
            return elt.values();
        }
        if (type.isEnum() && EdiQualifier.class.isAssignableFrom(type)) {
            Method fromEdi = type.getMethod("fromEdi", String.class);
            return fromEdi.invoke(null, val);
        }
        return null;
    }

    private static boolean isNestedObjectType(Class<?> type) {
        return type != CodeEntity.class && !type.isPrimitive() && !type.isEnum() && !type.isInterface()
                && !type.getName().startsWith("java.");
    }

    /** CCYYMMDD, or the start of a CCYYMMDD-CCYYMMDD range; null when it is not a date. */
    public static LocalDate toDate(String val) {
        if (val == null || val.length() < 8) {
            return null;
        }
        try {
            return LocalDate.parse(val.substring(0, 8), DateTimeFormatter.BASIC_ISO_DATE);
        } catch (DateTimeParseException e) {
            return null;
        }
    }
}
