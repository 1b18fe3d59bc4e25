/*
 * Remote-facing contract for reading the encoding choices and for listing, saving and deleting the
 * three kinds of separators: field delimiters, text qualifiers and record separators.
 */
package com.pb.spectrum.smartdq.matching.source.file.identifiers;

import com.pb.spectrum.api.remoting.MessageType;
import com.pb.spectrum.api.remoting.NodeFilter;
import com.pb.spectrum.api.remoting.RemoteManager;

import java.util.List;
import java.util.Map;

@RemoteManager(beanName = "SmartDQ.MetadataIdentifierManager", nodeType= NodeFilter.Configuration, destinationType = MessageType.PointToPoint, async = false)
public interface MetadataIdentifierManager {

    List<String> getCharacterEncoding();

    /**
     * Maps each delimiter's name to its display string. The save methods take a map with "name"
     * and "unicode" entries, the keys the implementation reads.
     */
    Map<String,String> getFieldDelimiters();

    void deleteFieldDelimiter(String name, String unicode);

    void saveFieldDelimiter(Map<String, String> separatorMap);

    Map<String, String> getTextQualifiers();

    void deleteTextQualifier(String name, String unicode);

    void saveTextQualifier(Map<String, String> separatorMap);

    Map<String,String> getRecordSeparators();

    void deleteRecordSeparator(String name, String unicode);

    void saveRecordSeparator(Map<String, String> separatorMap);


}
