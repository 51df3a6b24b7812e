/*
 * Tests CommonUtils' phone, password and pattern checks, its date and price formatting, and one
 * fixed-line check in ValidateUtils, each by fixed inputs against expected outputs.
 */
package com.midarel.lib.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

    @Test
    public void phoneNumbersMustBeElevenDigitMobiles() {
        assertTrue(CommonUtils.checkPhoneNumber("13800138000"));
        // Eleven digits but rejected, so the second digit is checked as well as the length; the
        // next two lines reject ten and twelve digits.
        assertFalse(CommonUtils.checkPhoneNumber("12800138000"));
        assertFalse(CommonUtils.checkPhoneNumber("1380013800"));
        assertFalse(CommonUtils.checkPhoneNumber("138001380001"));
        assertFalse(CommonUtils.checkPhoneNumber(""));
        // the purchase form also takes a fixed line
        assertTrue(ValidateUtils.validatePhoneNumber("0571-88886666"));
        assertFalse(ValidateUtils.validatePhoneNumber("12345"));
    }

    @Test
    public void passwordsAreSixToSixteenLettersOrDigits() {
        assertTrue(CommonUtils.checkPassword("123456"));
        assertTrue(CommonUtils.checkPassword("abcDEF1234567890"));
        assertFalse(CommonUtils.checkPassword("12345"));
        assertFalse(CommonUtils.checkPassword("abcDEF12345678901"));
        // Seven characters is within range, so the space alone must cause the rejection.
        assertFalse(CommonUtils.checkPassword("123 456"));
    }

    @Test
    public void telAndFaxPatternMustMatchTheWholeText() {
        assertTrue(CommonUtils.checkPattern("^[0-9\\-]{3,25}", "0571-8888"));
        // The pattern is anchored only at the start, so a find-style search would match "0571" and
        // give true; false here means checkPattern must match the whole text.
        assertFalse(CommonUtils.checkPattern("^[0-9\\-]{3,25}", "0571x"));
    }

    @Test
    public void datesAreAddedInDaysAndFormattedByPattern() {
        // Calendar months start at zero, hence Calendar.MARCH; the time is built in the default
        // zone, so formatDate must format in the same zone to print 14:07:09.
        long time = new GregorianCalendar(2016, Calendar.MARCH, 5, 14, 7, 9).getTimeInMillis();
        assertEquals("2016-03-05 14:07:09", CommonUtils.formatDate(time, "yyyy-MM-dd HH:mm:ss"));
        assertEquals("16/03/05", CommonUtils.formatDate(time, "yy/MM/dd"));

        Calendar inAWeek = Calendar.getInstance();
        inAWeek.add(Calendar.DAY_OF_MONTH, 7);
        // The expected day is computed the same way in the default locale, and only the date is
        // compared, so the time of day that dateAdd keeps does not matter.
        String expected = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(inAWeek.getTime());
        assertEquals(expected, CommonUtils.formatDate(CommonUtils.dateAdd(7), "yyyy-MM-dd"));
    }

    @Test
    public void pricesHaveTwoDecimals() {
        assertEquals("12.50", CommonUtils.formatPrice("12.5"));
        // The sum prints as 0.30000000000000004, which must round to two decimals as 0.30.
        assertEquals("0.30", CommonUtils.formatPrice((0.1 + 0.2) + ""));
        assertEquals("3.00", CommonUtils.formatPrice("3"));
        // Empty input gives an empty string rather than 0.00.
        assertEquals("", CommonUtils.formatPrice(""));
    }
}
