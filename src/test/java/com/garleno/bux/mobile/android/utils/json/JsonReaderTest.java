/*
 * Checks JsonReader's getters on one object holding both forms. The string "12" reads as int 12
 * but not as true, "si" reads as true, "3,5" with a comma decimal reads as 3.5, a missing key
 * gives 0, and getString on the number n gives an empty string.
 */
package com.garleno.bux.mobile.android.utils.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The IL sends numbers and flags either typed or as strings; JsonReader reads both. */
@RunWith(RobolectricTestRunner.class)
public class JsonReaderTest {

    @Test
    public void readsTypedAndStringValues() throws Exception {
        JSONObject json = new JSONObject("{\"n\":7,\"s\":\"12\",\"b\":\"si\",\"f\":\"3,5\",\"d\":2.25}");
        assertEquals(7, JsonReader.getInt(json, "n"));
        assertEquals(12, JsonReader.getInt(json, "s"));
        assertEquals(0, JsonReader.getInt(json, "missing"));
        assertTrue(JsonReader.getBoolean(json, "b"));
        assertFalse(JsonReader.getBoolean(json, "s"));
        assertEquals(3.5f, JsonReader.getFloat(json, "f"), 0f);
        assertEquals(2.25f, JsonReader.getFloat(json, "d"), 0f);
        assertEquals("", JsonReader.getString(json, "n"));
    }
}
