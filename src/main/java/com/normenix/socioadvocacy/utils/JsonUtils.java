/*
 * Pulls a status string out of a server reply that is a JSON object with a "result" member. Each
 * method returns "" when the text is not valid JSON or the expected keys are missing.
 */
package com.normenix.socioadvocacy.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {


    public static String getSuccessMsg(String jsonString) {
        String success="";
        try {
            JSONObject reader= new JSONObject(jsonString);
            reader = reader.getJSONObject("result");
            // For {"result":{"success":"ok"}} this yields "ok".
            success = reader.getString("success");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return success;
    }

    public static String getErrorMsg(String jsonString) {
        String tempErrMsg="";
        try {
            JSONObject reader= new JSONObject(jsonString);
            JSONObject subReader;
            subReader = reader.getJSONObject("result");
            subReader = subReader.getJSONObject("error");
            // Reads result.error.message, for example "Invalid login" from
            // {"result":{"error":{"message":"Invalid login"}}}.
            tempErrMsg = subReader.getString("message");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return tempErrMsg;
    }
}
