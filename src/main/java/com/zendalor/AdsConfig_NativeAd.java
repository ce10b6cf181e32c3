/*
 * Holds one native ad's id, text and image and icon URL lists, and turns them, together with an
 * error string, into JSON object text through org.json.
 */
package com.zendalor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;

/**
 * Every field starts as an empty string or an empty array, so an ad that was never filled in still
 * serialises with every key present.
 */
public class AdsConfig_NativeAd {
    public String id = "";
    public String title = "";
    public String desc = "";
    public String clickBtnTxt = "";
    public String[] imgs = new String[0];
    public String[] icons = new String[0];

    /**
     * The ad and the error as a JSON object literal, text escaped.
     */
    public String formatString(String error) {
        try {
            JSONObject json = new JSONObject();
            // JSONObject.put with a null value removes the key, so a null error is mapped to "" to
            // keep "error" in the output.
            json.put("error", error != null ? error : "");
            json.put("id", id);
            json.put("title", title);
            json.put("desc", desc);
            json.put("clickBtnTxt", clickBtnTxt);
            json.put("imgs", new JSONArray(Arrays.asList(imgs)));
            json.put("icons", new JSONArray(Arrays.asList(icons)));
            // JSONObject.toString escapes quotes and control characters, so titles and
            // descriptions arrive as valid JSON.
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            // On a JSONException the ad is reported as an empty object and the stack trace goes to
            // the log.
            return "{}";
        }
    }
}
