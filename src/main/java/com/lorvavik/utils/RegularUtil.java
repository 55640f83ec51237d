/*
 * Static regex checks for phone, ID card and e-mail text; personIdValidation adds the check-code
 * arithmetic on top of the shape test.
 */
package com.lorvavik.utils;

/**
 * Format checks of user input.
 */
public class RegularUtil {

    /**
     * A mainland mobile number: 11 digits starting with 13-19.
     */
    public static boolean isMobileNO(String mobiles) {
        return mobiles.matches("^1[3-9]\\d{9}$");
    }

    /**
     * The shape of an ID card number: 15 digits, or 17 digits and a digit or X.
     */
    public static boolean isRealIDCard(String idCard) {
        return idCard.matches("^(\\d{15}|\\d{17}[\\dXx])$");
    }

    /**
     * An 18-character ID card number whose last character is the check code of the first 17
     * (weights 2^(17-i) mod 11, GB 11643).
     */
    public static boolean personIdValidation(String idCard) {
        // The pattern guarantees that the first 17 characters are digits, which the arithmetic
        // below relies on.
        if (!idCard.matches("^\\d{17}[\\dXx]$")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        char[] codes = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * weights[i];
        }
        // sum % 11 picks the required check character: remainder 0 needs '1', remainder 2 needs
        // 'X'. A lower-case x is accepted as well.
        return codes[sum % 11] == Character.toUpperCase(idCard.charAt(17));
    }

    public static boolean isEmail(String email) {
        return email.matches("^[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
    }
}
