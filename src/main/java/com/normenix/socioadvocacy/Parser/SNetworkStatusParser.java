/*
 * Turns a JSON reply about linked social network accounts into an SNetworkStatusResponse.
 * parseUserResponse reads result.success and passes result.data to parseJSONObjectToEntityData.
 * That method builds a map from the keys fb, tw and ln to a Tuple holding each network's
 * account_linked and token_expired strings. Both methods catch every exception, print it and
 * return whatever was filled before the failure.
 */
package com.normenix.socioadvocacy.Parser;

import android.content.Context;
import android.util.Log;

import com.normenix.socioadvocacy.bo.SNetworkStatusResponse;
import com.normenix.socioadvocacy.bo.Tuple;

import java.util.HashMap;

import org.json.JSONObject;

public class SNetworkStatusParser extends BaseParser {

    Context context;

    public SNetworkStatusParser() {
    }

    public SNetworkStatusParser(Context context) {
        this.context = context;
    }

    /**
     * Static, so the Context field plays no part here. If the text is not JSON, or result or
     * success is absent, the response is returned without setSuccess or setData having been
     * called. Success is set before data is read, so a missing data object still leaves success
     * filled.
     */
    public static SNetworkStatusResponse parseUserResponse(String responseJson) {
        SNetworkStatusResponse statusResponse = new SNetworkStatusResponse();
        try {
            JSONObject jsonObject = new JSONObject(responseJson);
            if (jsonObject != null) {
                JSONObject newJsonObject = jsonObject.getJSONObject("result");
                String success = newJsonObject.getString("success");
                statusResponse.setSuccess(success);

                JSONObject jsonObjData = newJsonObject.getJSONObject("data");
                statusResponse.setData(parseJSONObjectToEntityData(jsonObjData));

            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return statusResponse;
    }

    /**
     * All three networks are read in the fixed order fb, tw, ln inside one try. If one object is
     * missing, getJSONObject throws and every later network is left out; a data object holding
     * only fb yields a one-entry map. A null argument gives an empty map.
     */
    public static HashMap<String, Tuple> parseJSONObjectToEntityData(JSONObject jsonObject) {
        HashMap<String, Tuple> networkStatuses = new HashMap<>();
        if (jsonObject != null) {
            Log.e("not", "null");
            try {

                JSONObject fb = jsonObject.getJSONObject("fb");
                networkStatuses.put("fb", new Tuple<String, String>(
                        optString(fb, "account_linked"),
                        optString(fb, "token_expired")));

                JSONObject tw = jsonObject.getJSONObject("tw");
                networkStatuses.put("tw", new Tuple<String, String>(
                        optString(tw, "account_linked"),
                        optString(tw, "token_expired")));

                JSONObject ln = jsonObject.getJSONObject("ln");
                networkStatuses.put("ln", new Tuple<String, String>(
                        optString(ln, "account_linked"),
                        optString(ln, "token_expired")));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return networkStatuses;
    }
}
