package com.midarel.lib.utils;

/**
 * Format checks for contact data typed by the user.
 */
public class ValidateUtils {

    /**
     * A mobile number (11 digits starting with 1) or a fixed line of 7 or 8 digits with an
     * optional area code such as "0571-".
     */
    public static boolean validatePhoneNumber(String phone) {
        return CommonUtils.checkPattern("^(1[3-9]\\d{9}|(0\\d{2,3}-?)?\\d{7,8})$", phone);
    }
}
