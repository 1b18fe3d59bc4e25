/*
 * Stand-in for the host's matching algorithm library (KeyboardDistance), kept in stubs/ because
 * that library is not part of this module. An edit similarity in which substituting a neighbouring
 * key of a QWERTY keyboard costs half.
 */
package com.g1.cdq.common.algorithm;

public class KeyboardDistance implements MatchAlgorithm {

    private static final String[] ROWS = {"1234567890", "QWERTYUIOP", "ASDFGHJKL", "ZXCVBNM"};

    @Override
    public double compare(String first, String second) {
        String a = AbstractHashingMatchAlgorithm.nullToEmpty(first).toUpperCase();
        String b = AbstractHashingMatchAlgorithm.nullToEmpty(second).toUpperCase();
        int longer = Math.max(a.length(), b.length());
        if (longer == 0) {
            return 100;
        }
        double[] previous = new double[b.length() + 1];
        for (int j = 0; j <= b.length(); j++) {
            previous[j] = j;
        }
        for (int i = 1; i <= a.length(); i++) {
            double[] current = new double[b.length() + 1];
            current[0] = i;
            for (int j = 1; j <= b.length(); j++) {
                double substitution = previous[j - 1] + substitutionCost(a.charAt(i - 1), b.charAt(j - 1));
                current[j] = Math.min(substitution, Math.min(previous[j], current[j - 1]) + 1);
            }
            previous = current;
        }
        return (1 - previous[b.length()] / longer) * 100;
    }

    private static double substitutionCost(char a, char b) {
        if (a == b) {
            return 0;
        }
        int[] keyA = position(a);
        int[] keyB = position(b);
        boolean neighbours = keyA != null && keyB != null
                && Math.abs(keyA[0] - keyB[0]) <= 1 && Math.abs(keyA[1] - keyB[1]) <= 1;
        return neighbours ? 0.5 : 1;
    }

    private static int[] position(char key) {
        for (int row = 0; row < ROWS.length; row++) {
            int column = ROWS[row].indexOf(key);
            if (column >= 0) {
                return new int[] {row, column};
            }
        }
        return null;
    }
}
