/*
 * Four independent static password checks, each reading only its argument; a null password throws.
 */
package com.ixnolin.mobiletoken.util;

public class CustomPasswordValidator {

    public static boolean hasMinimumLength(String password) {
        // More than 7 means at least 8 characters.
        return password.length() > 7;
    }

    public static boolean hasSpecialCharacters(String password) {
        String[] specialCharacters = {"@", "#", "$", "%", "+", "=", "_", "*", "?"};
        for (String specialCharacter : specialCharacters) {
            if (password.contains(specialCharacter)) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasCapitalLetter(String password) {
        // True when lowercasing changes anything, so any cased letter counts, not just A to Z.
        return !password.equals(password.toLowerCase());
    }

    public static boolean hasDigit(String password) {
        // Without flags, \d matches only ASCII 0 to 9.
        return password.matches(".*\\d+.*");
    }

}
