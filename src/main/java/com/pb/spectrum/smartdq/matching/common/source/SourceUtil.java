package com.pb.spectrum.smartdq.matching.common.source;

import com.pb.spectrum.iosdk.datasource.util.SeparatorUtil;
import com.pb.spectrum.smartdq.matching.source.file.MetadataBuilder;

import java.util.Map;

/**
 * Keys and values of a file's metadata map, as the identifiers write it and the readers use it.
 */
public class SourceUtil {

    public static final String KEY_ENCODING = "encoding";
    public static final String KEY_DELIMITER = "delimiter";
    public static final String KEY_QUALIFIER = "textQualifier";
    public static final String KEY_RECORD_SEPARATOR = "recordSeparator";
    public static final String KEY_FIRST_ROW_HEADER = "firstRowHeader";
    public static final String KEY_ENABLE_TYPE_DETECTION = "enableTypeDetection";
    public static final String KEY_SKIP_MALFORMED = "skipMalformed";
    public static final String KEY_RECORD_TYPE = "recordType";
    public static final String FILE_SCHEMA_FILE_URL = MetadataBuilder.FILE_URL;

    public static final String VALUE_NONE = "NONE";
    public static final String VALUE_DELIMITED = "Delimited";
    /** Line feed, in the unicode form the record separators are stored in. */
    public static final String VALUE_RECORD_SEPARATOR_DEFAULT = "\\u000a";

    /**
     * The qualifier character, or Character.MIN_VALUE when the file has none.
     */
    public static char getTextQualifier(Map<String, Object> fileSchemaMap) {
        Object qualifier = fileSchemaMap.get(KEY_QUALIFIER);
        if (qualifier == null || VALUE_NONE.equals(qualifier) || String.valueOf(qualifier).isEmpty()) {
            return Character.MIN_VALUE;
        }
        return String.valueOf(qualifier).charAt(0);
    }

    /**
     * The record separator's characters, from its stored unicode form.
     */
    public static String getLineSeparator(Map<String, Object> fileSchemaMap) {
        Object separator = fileSchemaMap.get(KEY_RECORD_SEPARATOR);
        return SeparatorUtil.lineSeparatorToString(separator == null ? VALUE_RECORD_SEPARATOR_DEFAULT : String.valueOf(separator));
    }
}
