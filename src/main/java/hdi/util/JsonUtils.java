/*
 * Builds one shared Jackson mapper and writes objects as indented JSON text with it.
 */
package hdi.util;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;

/**
 * JSON of the business objects: their fields (not their accessor methods), dates as ISO text,
 * nulls left out.
 */
public class JsonUtils {
    /**
     * Shared by every call, so it is configured once here. All accessor detection is turned off
     * and fields of any visibility are turned on, so fluent getters are ignored. Dates are written
     * as ISO text, null fields are omitted, and an object with no fields gives {} instead of an
     * error.
     */
    public static final ObjectMapper MAPPER = new ObjectMapper()
            .registerModule(new JavaTimeModule())
            .setVisibility(PropertyAccessor.ALL, JsonAutoDetect.Visibility.NONE)
            .setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY)
            .setSerializationInclusion(JsonInclude.Include.NON_NULL)
            .disable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS)
            .disable(SerializationFeature.FAIL_ON_EMPTY_BEANS)
            .enable(SerializationFeature.INDENT_OUTPUT);

    public static String toJson(Object obj) throws JsonProcessingException {
        // A failure in serialization is thrown as JsonProcessingException, not returned as null.
        return MAPPER.writeValueAsString(obj);
    }
}
