/*
 * Stand-in for the host's separator registry, kept in stubs/ because the host is not part of this
 * module: the built-in field separators, text qualifiers and record separators (read-only), and
 * the ones users save, kept for the life of the server.
 */
package com.pb.spectrum.productsdk.api.separator;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SeparatorManager {

    private static final int FIELD = 1;
    private static final int RECORD = 2;
    private static final int QUALIFIER = 4;

    private final List<Separator> fieldSeparators = new CopyOnWriteArrayList<>();
    private final List<Separator> textQualifiers = new CopyOnWriteArrayList<>();
    private final List<Separator> recordSeparators = new CopyOnWriteArrayList<>();

    public SeparatorManager() {
        builtIn(fieldSeparators, FIELD, "Comma", "\\u002c");
        builtIn(fieldSeparators, FIELD, "Tab", "\\u0009");
        builtIn(fieldSeparators, FIELD, "Pipe", "\\u007c");
        builtIn(fieldSeparators, FIELD, "Semicolon", "\\u003b");
        builtIn(fieldSeparators, FIELD, "Space", "\\u0020");
        builtIn(textQualifiers, QUALIFIER, "Double Quote", "\\u0022");
        builtIn(textQualifiers, QUALIFIER, "Single Quote", "\\u0027");
        builtIn(recordSeparators, RECORD, "Line Feed", "\\u000a");
        builtIn(recordSeparators, RECORD, "Carriage Return", "\\u000d");
        builtIn(recordSeparators, RECORD, "Carriage Return Line Feed", "\\u000d\\u000a");
    }

    private static void builtIn(List<Separator> separators, int type, String name, String value) {
        Separator separator = new Separator();
        separator.setName(name);
        separator.setValue(value);
        separator.setReadOnly(true);
        separator.setKey(new SeparatorKey(type, name));
        separators.add(separator);
    }

    public List<Separator> getFieldSeparators() {
        return fieldSeparators;
    }

    public void saveFieldSeparator(Separator separator) {
        save(fieldSeparators, separator);
    }

    public void deleteFieldSeparator(Separator separator) {
        delete(fieldSeparators, separator);
    }

    public List<Separator> getTextQualifiers() {
        return textQualifiers;
    }

    public void saveTextQualifier(Separator separator) {
        save(textQualifiers, separator);
    }

    public void deleteTextQualifier(Separator separator) {
        delete(textQualifiers, separator);
    }

    public List<Separator> getRecordSeparators() {
        return recordSeparators;
    }

    public void saveRecordSeparator(Separator separator) {
        save(recordSeparators, separator);
    }

    public void deleteRecordSeparator(Separator separator) {
        delete(recordSeparators, separator);
    }

    /** A saved separator replaces an editable one of the same name; a built-in one stays. */
    private static void save(List<Separator> separators, Separator separator) {
        for (Separator existing : separators) {
            if (existing.getName().equals(separator.getName()) && existing.isReadOnly()) {
                return;
            }
        }
        separators.removeIf(existing -> existing.getName().equals(separator.getName()));
        separators.add(separator);
    }

    /** Removes the editable separator with the same name and value; built-in ones stay. */
    private static void delete(List<Separator> separators, Separator separator) {
        separators.removeIf(existing -> !existing.isReadOnly() && existing.getName().equals(separator.getName())
                && existing.getValue().equals(separator.getValue()));
    }
}
