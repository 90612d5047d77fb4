package com.normenix.socioadvocacy.Parser;

import com.normenix.socioadvocacy.bo.LeaderBoardEntity;
import com.normenix.socioadvocacy.bo.LeaderResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the leaderboard reply: result.success and the ranked entries of result.data.
 */
public class LeaderResponseParser extends BaseParser {

    /**
     * Never returns null. Malformed JSON leaves success unset; a reply without data keeps its
     * success with data unset. An entry that is not an object is skipped.
     */
    public static LeaderResponse parseListingResponse(String responseJson) {
        LeaderResponse leaderResponse = new LeaderResponse();
        try {
            JSONObject newJsonObject = new JSONObject(responseJson).getJSONObject("result");
            leaderResponse.setSuccess(newJsonObject.getString("success"));

            JSONArray jsonArrLeaders = newJsonObject.getJSONArray("data");
            ArrayList<LeaderBoardEntity> leaders = new ArrayList<>();
            for (int i = 0; i < jsonArrLeaders.length(); i++) {
                JSONObject jsonObject = jsonArrLeaders.optJSONObject(i);
                if (jsonObject != null)
                    leaders.add(parseJSONObjectToEntity(jsonObject));
            }
            leaderResponse.setData(leaders);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return leaderResponse;
    }

    public static LeaderBoardEntity parseJSONObjectToEntity(JSONObject jsonObject) {
        LeaderBoardEntity leader = new LeaderBoardEntity();
        leader.setrank(optString(jsonObject, "rank"));
        leader.setuid(optString(jsonObject, "uid"));
        leader.setUserName(optString(jsonObject, "first_name"));
        leader.setEmail(optString(jsonObject, "email"));
        leader.setImageUrl(optString(jsonObject, "pic"));
        leader.setNetworkSize(optString(jsonObject, "network_size"));
        leader.setPoints(optString(jsonObject, "points"));
        return leader;
    }
}
