/*
 * Parses a user list reply into UserEntity objects. parseUserResponse takes success from result
 * and the users array under result.data. Each user gets names, uid, email, pic, a group list
 * decoded with Gson, and a network size summed by the two getNetworkSize overloads from counts
 * under snetwork_influence. That size is stored as a string.
 */
package com.normenix.socioadvocacy.Parser;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.normenix.socioadvocacy.bo.UserEntity;
import com.normenix.socioadvocacy.bo.UserGroupEntity;
import com.normenix.socioadvocacy.bo.UserResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserParser extends BaseParser {

    Context context;

    public UserParser() {
    }

    public UserParser(Context context) {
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

                // optJSONObject returns null when data is missing or not an object; the chained
                // getJSONArray then throws and is caught below, leaving success set but data
                // unset.
                JSONArray jsonArrUsers = newJsonObject.optJSONObject("data").getJSONArray("users");
                userResponse.setData(parseJSONObjectToEntityData(jsonArrUsers));

            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return userResponse;
    }

    public static ArrayList<UserEntity> parseJSONObjectToEntityData(JSONArray jsonArray) {
        ArrayList<UserEntity> users = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    users.add(parseJSONObjectToEntity(jsonObject));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return users;
    }

    /**
     * Network size is computed first, so a non-numeric count throws NumberFormatException out of
     * this method before any field is set. The loop in parseJSONObjectToEntityData then skips that
     * user.
     */
    public static UserEntity parseJSONObjectToEntity(JSONObject jsonObject) {
        UserEntity user = new UserEntity();

        if (jsonObject != null) {

            user.setNetworkSize(String.valueOf(getNetworkSize(jsonObject)));
            user.setFirstName(optString(jsonObject, "first_name"));
            user.setLastName(optString(jsonObject, "last_name"));
            user.setUserID(optString(jsonObject, "uid"));
            user.setEmail(optString(jsonObject, "email"));
            user.setImageURL(optString(jsonObject, "pic"));

            // The group array is turned back into text and decoded by Gson into a list of
            // UserGroupEntity.
            user.userGroups = new Gson().fromJson(
                    getJSONArray(jsonObject, "group").toString(), new TypeToken<List<UserGroupEntity>>() {
                    }.getType());

        }

        return user;
    }

    /**
     * Gathers four counts: fb friends, tw friends, tw followers and ln connections. With fb 120,
     * tw 30 and 45, and ln 200, the result is 395.
     */
    private static int getNetworkSize(JSONObject jsonObject) {
        String fbInf = optString(getJSONObject(getJSONObject(jsonObject, "snetwork_influence"), "fb"), "friends");
        String twInf = optString(getJSONObject(getJSONObject(jsonObject, "snetwork_influence"), "tw"), "friends");
        String twInf2 = optString(getJSONObject(getJSONObject(jsonObject, "snetwork_influence"), "tw"), "followers");
        String lnInf = optString(getJSONObject(getJSONObject(jsonObject, "snetwork_influence"), "ln"), "connections");

        String[] sInfluence = new String[4];
        sInfluence[0] = fbInf;
        sInfluence[1] = twInf;
        sInfluence[2] = twInf2;
        sInfluence[3] = lnInf;
        return getNetworkSize(sInfluence);
    }

    /**
     * Null entries are skipped, so an absent count adds zero; any other entry must parse as an
     * int.
     */
    private static int getNetworkSize(String sInfluence[]) {
        int totalInfluence = 0;

        for (String row : sInfluence) {
            if (row != null)
                totalInfluence += Integer.parseInt(row);
        }
        return totalInfluence;
    }

}
