/*
 * Implements the manager by delegating to a SeparatorManager. The getters turn each stored
 * Separator into a name-to-value entry. Save and delete build a new Separator from a name and
 * unicode value and hand it over. All three separator kinds share createSeparator and differ only
 * in the type code. The SeparatorManager must be set before any separator call, while
 * getCharacterEncoding needs no state.
 */
package com.pb.spectrum.smartdq.matching.source.file.identifiers;

import com.pb.spectrum.iosdk.datasource.util.SeparatorUtil;
import com.pb.spectrum.productsdk.api.separator.Separator;
import com.pb.spectrum.productsdk.api.separator.SeparatorKey;
import com.pb.spectrum.productsdk.api.separator.SeparatorManager;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MetadataIdentifierManagerImpl implements MetadataIdentifierManager {
    /**
     * Keys read from the map posted to the save methods; a missing key passes null on as the name
     * or value.
     */
    private static final String NAME = "name";
    private static final String UNICODE = "unicode";
    private SeparatorManager separatorManager;

    public void setSeparatorManager(SeparatorManager separatorManager) {
        this.separatorManager = separatorManager;
    }

    @Override
    public List<String> getCharacterEncoding() {
        return MetadataIdentifier.CharacterEncoding.getAllItems();
    }

    @Override
    public Map<String,String> getFieldDelimiters() {

        // LinkedHashMap keeps the order the separator manager returned. A later separator with the
        // same name overwrites the earlier entry.
        List<Separator> separators = separatorManager.getFieldSeparators();

        Map<String,String> fieldsSeparator = new LinkedHashMap<>();
        for (Separator separator:separators)
        {
            fieldsSeparator.put(separator.getKey().getName(),SeparatorUtil.delimiterToString(separator.getValue()));
        }

        return  fieldsSeparator;
    }

    // separator key types: 1 = field separator, 2 = record separator, 4 = text qualifier
    @Override
    public void deleteFieldDelimiter(String name, String unicode) {
        separatorManager.deleteFieldSeparator(createSeparator(name,unicode,1));

    }

    @Override
    public void saveFieldDelimiter(Map<String, String> separatorMap) {
        separatorManager.saveFieldSeparator(createSeparator(separatorMap.get(NAME),separatorMap.get(UNICODE),1));

    }


    @Override
    public Map<String, String> getTextQualifiers() {
        // Values go through SeparatorUtil's text qualifier conversion.
        // FileTextQualifierMetadataIdentifier quotes each value into a regex, so this map decides
        // which qualifiers detection tries.
        Map<String, String> textQualifiers = new LinkedHashMap<>();
        List<Separator> separators = separatorManager.getTextQualifiers();

        for (Separator separator : separators) {
            textQualifiers.put(separator.getKey().getName(), SeparatorUtil.textQualifierToString(separator.getValue()));
        }

        return textQualifiers;
    }


    @Override
    public void deleteTextQualifier(String name, String unicode) {
        separatorManager.deleteTextQualifier(createSeparator(name, unicode, 4));

    }

    @Override
    public void saveTextQualifier(Map<String, String> separatorMap) {
        separatorManager.saveTextQualifier(createSeparator(separatorMap.get(NAME), separatorMap.get(UNICODE), 4));

    }

    @Override
    public Map<String, String> getRecordSeparators() {
        List<Separator> separators = separatorManager.getRecordSeparators();

        Map<String, String> recordSeparators = new LinkedHashMap<>();
        for (Separator separator : separators) {

            // Unlike the other getters, this one stores the value as it is, with no SeparatorUtil
            // conversion.
            recordSeparators.put(separator.getKey().getName(), separator.getValue());
        }

        return recordSeparators;

    }

    @Override
    public void deleteRecordSeparator(String name, String unicode) {
        separatorManager.deleteRecordSeparator(createSeparator(name, unicode, 2));

    }

    @Override
    public void saveRecordSeparator(Map<String, String> separatorMap) {
        separatorManager.saveRecordSeparator(createSeparator(separatorMap.get(NAME), separatorMap.get(UNICODE), 2));

    }

    /**
     * The name is used both as the separator's name and as the second part of its key. New
     * separators are always marked as not read-only.
     */
    private Separator createSeparator(String name, String unicode, int type) {
        Separator separator = new Separator();
        separator.setName(name);
        separator.setValue(unicode);
        separator.setReadOnly(false);
        separator.setKey(new SeparatorKey(type, name));
        return separator;

    }
}
