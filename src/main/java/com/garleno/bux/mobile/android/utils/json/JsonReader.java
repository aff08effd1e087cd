/*
 * Reads typed values from a JSONObject leniently. Each getter first tries the expected Java type,
 * then falls back to parsing a string form. When the key is missing or no conversion works, it
 * returns a default (0, "", false or 0f) instead of throwing.
 */
package com.garleno.bux.mobile.android.utils.json;

import org.json.JSONObject;

/* Reader de JSON, para evitar los problemas con las incoherencias entre los datos retornados y los mapeados en el código */
public class JsonReader {

    /**
     * An Integer is returned as is and a string such as "42" is parsed; a Long, a Double or an
     * unparsable string gives 0.
     */
    public static int getInt(JSONObject jsonObject, String key) {
        Integer result = 0;
        try {
            result = (Integer) jsonObject.get(key);
        } catch (Exception e) {
            try {
                result = Integer.parseInt((String) jsonObject.get(key));
            } catch (Exception e2) {
            }
        }
        return result;
    }

    public static String getString(JSONObject jsonObject, String key) {
        String result = "";
        try {
            // A value that is not a String, such as a number, fails the cast and gives "".
            result = (String) jsonObject.get(key);
        } catch (Exception e) {
        }
        return result;
    }

    public static boolean getBoolean(JSONObject jsonObject, String key) {
        Boolean result = false;
        try {
            result = (Boolean) jsonObject.get(key);
        } catch (Exception e) {
            try {
                String resultAux = (String) jsonObject.get(key);
                // Among string values, only "1" and "si" in any letter case count as true; the
                // string "true" gives false.
                if (resultAux.toLowerCase().equals("1") || resultAux.toLowerCase().equals("si")) {
                    result = true;
                }
            } catch (Exception e2) {
            }
        }
        return result;
    }

    public static float getFloat(JSONObject jsonObject, String key) {
        Float result = 0f;
        try {
            // The fallbacks run in order: Float, then Double (2.5), then Integer (3 becomes "3.0",
            // which is 3.0f), then a string with a dot, then a string with a comma as the decimal
            // mark ("1,5" becomes 1.5f). Anything else stays 0f.
            result = (Float) jsonObject.get(key);
        } catch (Exception e) {
            try {
                result = Float.parseFloat(String.valueOf((Double) jsonObject.get(key)));
            } catch (Exception e2) {
                try {
                    result = Float.parseFloat(String.valueOf((Integer) jsonObject.get(key)) + ".0");
                } catch (Exception e3) {
                    try {
                        result = Float.parseFloat((String) jsonObject.get(key));
                    } catch (Exception e4) {
                        try {
                            result = Float.parseFloat(((String) jsonObject.get(key)).replace(",", "."));
                        } catch (Exception e5) {
                        }
                    }
                }
            }
        }
        return result;
    }
}
