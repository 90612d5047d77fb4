package com.normenix.socioadvocacy.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {


    public static String getSuccessMsg(String jsonString) {
        String temp="";
        try {
            JSONObject reader= new JSONObject(jsonString);
            reader = reader.getJSONObject("result");
            temp = reader.getString("success");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return temp;
    }

    public static String getErrorMsg(String jsonString) {
        String tempErrMsg="";
        try {
            JSONObject reader= new JSONObject(jsonString);
            JSONObject subReader;
            subReader = reader.getJSONObject("result");
            subReader = subReader.getJSONObject("error");
            tempErrMsg = subReader.getString("message");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return tempErrMsg;
    }
}
