package com.sap.geo.services.names.search.internal;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.lucene.analysis.ASCIIFoldingFilter;

/**
 * Allow to access scoring methods to compute two strings distance.
 */
public final class StringMatchScoring {

    /**
     * String that contains all tokens used to split words.
     */
    private static final String TOKENS = " \u00A0\b\t\n\r\f-'.,;:/!?*^|[]()\"#~&+-=<>%\u00A8";

    /**
     * Only the static methods are used; the class is never instantiated.
     */
    private StringMatchScoring() {
    }

    /**
     * Application of the Damerau-Levenshtein algorithm that compute the minimal number of
     * operations required to transform one string into the other and that transform it in
     * a percentage.
     */
    public static double optimalStringAlignmentDistancePercentage(String firstString, String secondString) {

        // Both strings are measured by the characters of their tokens only, with separators left
        // out. For example, "Germny" vs "Germany" gives a distance of 1 over 7 letters, so (1 -
        // 1/7) * 100 = 85.7.
        int score = optimalStringAlignmentDistance(firstString, secondString);

        StringTokenizer stringTokenizer = new StringTokenizer(firstString, TOKENS);

        int firstStringSize = 0;
        while (stringTokenizer.hasMoreTokens()) {
            firstStringSize += stringTokenizer.nextToken().length();
        }

        stringTokenizer = new StringTokenizer(secondString, TOKENS);

        int secondStringSize = 0;
        while (stringTokenizer.hasMoreTokens()) {
            secondStringSize += stringTokenizer.nextToken().length();
        }

        int maxSize = Math.max(firstStringSize, secondStringSize);

        // Two strings with no token characters at all score 100.
        double percentScore = maxSize == 0 ? 100 : (1.0 - (((score  * 1.0) / maxSize))) * 100;
        return percentScore;
    }

    /**
     * Application of the Damerau-Levenshtein algorithm that compute the minimal number of
     * operations required to transform one string into the other.
     * Both strings are converted into lowercase strings and accented characters are translated
     * to the equivalent ascii characters. The strings are splitted into words (the split characters
     * are defined in the TOKENS String).
     * The minimal number of operations that transform the first string into the second one is
     * applied in both ways (first string wrt second string, second string wrt first string).
     * The returned value is the larger of the 2 values achieved in both ways.
     *
     * @param firstString The first string.
     * @param secondString The second string.
     * @return The Damerau-Levenshtein distance between the first string and the second one.
     */
    public static int optimalStringAlignmentDistance(String firstString, String secondString) {

        /*
         * We have first to translate the strings to ensure that the accented characters
         * are translated to the corresponding no accented ones.
         * Otherwise: "Chateau du chang" would be closer to "Château peloux" than to "Château du Chang"...
         */

        char[] firstStringNormalizedCharTmp = new char[firstString.length() * 4];
        // foldToASCII may write up to four characters for one input character, hence the buffer of
        // four times the length. For example, a parenthesized number folds to "(10)".
        char[] secondStringNormalizedCharTmp = new char[secondString.length() * 4];

        // The returned output position is the folded length, because writing starts at 0.
        int firstStringNormalizedSize = ASCIIFoldingFilter.foldToASCII(firstString.toCharArray(), 0,
                firstStringNormalizedCharTmp, 0, firstString.length());

        int secondStringNormalizedSize = ASCIIFoldingFilter.foldToASCII(secondString.toCharArray(), 0,
                secondStringNormalizedCharTmp, 0, secondString.length());

        char[] firstStringNormalizedChar = new char[firstStringNormalizedSize];
        for (int i = 0; i < firstStringNormalizedSize; i++) {
            firstStringNormalizedChar[i] = firstStringNormalizedCharTmp[i];
        }

        char[] secondStringNormalizedChar = new char[secondStringNormalizedSize];
        for (int i = 0; i < secondStringNormalizedSize; i++) {
            secondStringNormalizedChar[i] = secondStringNormalizedCharTmp[i];
        }

        String firstStringNormalized = new String(firstStringNormalizedChar);
        // Lower-casing comes after folding and works one character at a time, so it does not
        // depend on the default locale.
        firstStringNormalized = toLowerCase(firstStringNormalized);

        String secondStringNormalized = new String(secondStringNormalizedChar);
        secondStringNormalized = toLowerCase(secondStringNormalized);

        StringTokenizer stringTokenizer = new StringTokenizer(firstStringNormalized, TOKENS);

        List<String> firstTokens = new ArrayList<String>();
        while (stringTokenizer.hasMoreTokens()) {
            String nextToken = stringTokenizer.nextToken();
            if (!nextToken.equals("")) {
                firstTokens.add(nextToken);
            }
        }

        stringTokenizer = new StringTokenizer(secondStringNormalized, TOKENS);

        List<String> secondTokens = new ArrayList<String>();
        while (stringTokenizer.hasMoreTokens()) {
            String nextToken = stringTokenizer.nextToken();
            if (!nextToken.equals("")) {
                secondTokens.add(nextToken);
            }
        }

        // Each word costs its distance to the closest word of the other string, capped at its own
        // length, which is the cost of dropping it. Against an empty token list, every word costs
        // its full length.
        int firstStringScore = 0;
        for (String firstTokenElmt : firstTokens) {
            int wordScore = Integer.MAX_VALUE;

            for (String secondTokenElmt : secondTokens) {
                int score = optimalWordAlignmentDistance(firstTokenElmt, secondTokenElmt);
                if (score < wordScore) {
                    wordScore = score;
                }
            }
            if (wordScore < firstTokenElmt.length()) {
                firstStringScore += wordScore;

            } else {
                firstStringScore += firstTokenElmt.length();
            }
        }

        int secondStringScore = 0;
        for (String secondTokenElmt : secondTokens) {
            int wordScore = Integer.MAX_VALUE;
            for (String firstTokenElmt : firstTokens) {
                int score = optimalWordAlignmentDistance(secondTokenElmt, firstTokenElmt);
                if (score < wordScore) {
                    wordScore = score;
                }
            }
            if (wordScore < secondTokenElmt.length()) {
                secondStringScore += wordScore;
            } else {
                secondStringScore += secondTokenElmt.length();
            }
        }

        // Taking the larger direction makes the result symmetric. For example, "du" vs "du chang"
        // costs 0 one way and 5 the other, so the result is 5.
        if (firstStringScore > secondStringScore) {
            return firstStringScore;
        } else {
            return secondStringScore;
        }
    }

    /**
     * Method which transform one string in lower case string, even this string contains
     * accents or uppercase letters.
     */
    private static String toLowerCase(String s) {
        StringBuilder lowerCase = new StringBuilder();
        for (char c : s.toCharArray()) {
            lowerCase.append(Character.toLowerCase(c));
        }
        return lowerCase.toString();
    }

    /**
     * Application of the Damerau-Levenshtein algorithm that compute the minimal number of
     * operations required to transform one string into the other.
     * @param firstString The first string.
     * @param secondString The second string.
     * @return The Damerau-Levenshtein distance between the first string and the second one.
     */
    private static int optimalWordAlignmentDistance(String firstString, String secondString) {

        // d[i][j] is the distance between the first i characters of one word and the first j
        // characters of the other.
        int[][] d = new int[firstString.length() + 1][secondString.length() + 1];

        for (int i = 0; i <= firstString.length(); i++) {
            d[i][0] = i;
        }
        for (int j = 0; j <= secondString.length(); j++) {
            d[0][j] = j;
        }

        for (int i = 1; i <= firstString.length(); i++) {
            for (int j = 1; j <= secondString.length(); j++) {
                int cost;
                if (firstString.charAt(i - 1) == secondString.charAt(j - 1)) {
                    cost = 0;
                } else {
                    cost = 1;
                }
                d[i][j] = Math.min(Math.min(d[i - 1][j] + 1, d[i][j - 1] + 1), d[i - 1][j - 1] + cost);

                // Swapping two adjacent characters counts as one operation, so "ab" to "ba" costs
                // 1.
                if (i > 1 && j > 1 && firstString.charAt(i - 1) == secondString.charAt(j - 2)
                        && firstString.charAt(i - 2) == secondString.charAt(j - 1)) {
                    d[i][j] = Math.min(d[i][j], d[i - 2][j - 2] + cost);
                }
            }
        }
        // Optimal string alignment never edits a substring twice, so "ca" to "abc" costs 3, not 2.
        return d[firstString.length()][secondString.length()];
    }
}
