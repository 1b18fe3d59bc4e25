/*
 * Stand-in for the host's matching algorithm library (DateMatch), kept in stubs/ because that
 * library is not part of this module. 100 when both values parse, in one of the common formats, as
 * the same date, else 0.
 */
package com.g1.cdq.common.algorithm;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class DateMatch implements MatchAlgorithm {

    private static final String[] FORMATS = {"yyyy-MM-dd", "MM/dd/yyyy", "dd/MM/yyyy", "yyyy/MM/dd",
            "dd-MM-yyyy", "MM-dd-yyyy", "dd.MM.yyyy", "yyyyMMdd", "MMM d, yyyy", "d MMM yyyy"};

    @Override
    public double compare(String first, String second) {
        Set<LocalDate> dates = parse(first);
        dates.retainAll(parse(second));
        return dates.isEmpty() ? 0 : 100;
    }

    private static Set<LocalDate> parse(String value) {
        Set<LocalDate> dates = new HashSet<>();
        for (String format : FORMATS) {
            try {
                dates.add(LocalDate.parse(AbstractHashingMatchAlgorithm.nullToEmpty(value).trim(),
                        DateTimeFormatter.ofPattern(format, Locale.ENGLISH)));
            } catch (DateTimeParseException e) {
                // not in this format
            }
        }
        return dates;
    }
}
