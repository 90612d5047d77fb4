/*
 * Parses a reply that lists user groups. parseUserResponse sets success from result, then passes
 * the result.data array to parseJSONObjectToEntityData, which calls parseJSONObjectToEntity on
 * each element to copy name and gid into a UserGroupEntity. Exceptions are printed and swallowed
 * at each level.
 */
package com.normenix.socioadvocacy.Parser;

import android.content.Context;

import com.normenix.socioadvocacy.bo.UserGroupEntity;
import com.normenix.socioadvocacy.bo.UserResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserGroupParser extends BaseParser {

    Context context;

    public UserGroupParser() {
    }

    public UserGroupParser(Context context) {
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

                JSONArray jsonArrData = newJsonObject.getJSONArray("data");
                userResponse.setData(parseJSONObjectToEntityData(jsonArrData));

            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return userResponse;
    }

    /**
     * Each element is parsed in its own try, so a non-object entry is skipped while the rest are
     * kept. For an array of three whose index 1 is a string, the list holds two groups. A null
     * array gives an empty list.
     */
    public static ArrayList<UserGroupEntity> parseJSONObjectToEntityData(JSONArray jsonArray) {
        ArrayList<UserGroupEntity> userGroups = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    userGroups.add(parseJSONObjectToEntity(jsonObject));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return userGroups;
    }

    /**
     * A null object still yields a new, unfilled entity rather than null.
     */
    public static UserGroupEntity parseJSONObjectToEntity(JSONObject jsonObject) {
        UserGroupEntity userGroup = new UserGroupEntity();

        if (jsonObject != null) {

            userGroup.setName(optString(jsonObject, "name"));
            userGroup.setGid(optString(jsonObject, "gid"));
        }

        return userGroup;
    }

}
