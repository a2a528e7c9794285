/*
 * Pins how CalcUtil reads host props from a map, as text, flags or ints with defaults, and how tag
 * size names map to text sizes.
 */
package io.dcloud.uniplugin.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class CalcUtilTest {

    @Test
    public void readsTextFlagsAndNumbersOrFallsBackToDefaults() {
        Map<String, Object> map = new HashMap<>();
        map.put("n", 12);
        map.put("text", "12.7");
        map.put("word", "abc");
        map.put("yes", Boolean.TRUE);
        map.put("no", "FALSE");

        // An absent key gives "" from the two-argument form, an Integer comes back as its text,
        // and an explicit null default is returned as null.
        assertEquals("", CalcUtil.getMapValue(map, "absent"));
        assertEquals("12", CalcUtil.getMapValue(map, "n"));
        assertNull(CalcUtil.getMapValue(map, "absent", (String) null));

        // Flags accept a Boolean or text such as "FALSE" in any case; text that is not a flag,
        // like "abc", and absent keys both yield the default.
        assertTrue(CalcUtil.getMapValue(map, "yes", false));
        assertFalse(CalcUtil.getMapValue(map, "no", true));
        assertTrue(CalcUtil.getMapValue(map, "word", true));
        assertFalse(CalcUtil.getMapValue(map, "absent", false));

        // "12.7" reads as 12, dropping the fraction; "abc" falls back to the default -1.
        assertEquals(12, CalcUtil.getMapIntValue(map, "n", -1));
        assertEquals(12, CalcUtil.getMapIntValue(map, "text", -1));
        assertEquals(-1, CalcUtil.getMapIntValue(map, "word", -1));
        assertEquals(36, CalcUtil.getMapIntValue(map, "absent", 36));
    }

    @Test
    public void tagSizeNamesGiveTextSizesWithMAsFallback() {
        // Names match ignoring case, so "m" gives 14, and an unknown name such as "huge" falls
        // back to the M size, also 14.
        assertEquals(10, CalcUtil.getTextSizeByString("XS"));
        assertEquals(12, CalcUtil.getTextSizeByString("S"));
        assertEquals(14, CalcUtil.getTextSizeByString("m"));
        assertEquals(18, CalcUtil.getTextSizeByString("L"));
        assertEquals(22, CalcUtil.getTextSizeByString("XL"));
        assertEquals(26, CalcUtil.getTextSizeByString("XXL"));
        assertEquals(14, CalcUtil.getTextSizeByString("huge"));
    }
}
