/*
 * Reads only result.success from a share reply into a UserResponse and never sets data. Any parse
 * failure, such as a missing result object, is printed, and the response is returned without
 * success set.
 */
package com.normenix.socioadvocacy.Parser;

import android.content.Context;

import com.normenix.socioadvocacy.bo.UserResponse;

import org.json.JSONObject;

public class ShareParser extends BaseParser {

    Context context;

    public ShareParser() {
    }

    public ShareParser(Context context) {
        this.context = context;
    }

    public static UserResponse parseUserResponse(String responseJson) {
        UserResponse userResponse = new UserResponse();
        try {
            JSONObject jsonObject = new JSONObject(responseJson);
            if (jsonObject != null) {
                JSONObject newJsonObject = jsonObject.getJSONObject("result");
                String success = newJsonObject.getString("success");
                userResponse.setSuccess(success);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return userResponse;
    }


}
