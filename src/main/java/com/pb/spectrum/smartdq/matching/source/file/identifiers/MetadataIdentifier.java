/*
 * Declares the contract for identifiers that read a file's stream and put what they detect into a
 * shared metadata map. It also holds the fixed list of character encoding names offered as
 * choices.
 */
package com.pb.spectrum.smartdq.matching.source.file.identifiers;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public interface MetadataIdentifier {

    /**
     * Prepares and adds file metadata
     */
    void prepareMetadata(InputStream fileIs, Map<String, Serializable> fileMetadata);

    /**
     * common used character encodings
     */
    enum CharacterEncoding {
        UTF_8("UTF-8"),
        UTF_16("UTF-16"),
        US_ASCII("US-ASCII"),
        UTF_16BE("UTF-16BE"),
        UTF_16LE("UTF-16LE"),
        ISO_8859_1("ISO-8859-1"),
        ISO_8859_2("ISO-8859-2"),
        ISO_8859_3("ISO-8859-3"),
        ISO_8859_9("ISO-8859-9"),
        Shift_JIS("Shift_JIS"),
        CP850("CP850"),
        CP500("CP500"),
        MS932("MS932");

        /**
         * Java charset name, such as "UTF-16BE", which differs from the constant's own name.
         */
        private final String text;

        public String getText() {
            return text;
        }

        CharacterEncoding(final String text) {
            this.text = text;
        }

        /**
         * Builds a new list on each call, in declaration order, so UTF-8 comes first and MS932
         * last.
         */
        public static List<String> getAllItems () {
            List<String> items=new ArrayList<>();
            for (CharacterEncoding item: CharacterEncoding.values()){
                items.add(item.getText());
            }
            return items;
        }
    }



}
