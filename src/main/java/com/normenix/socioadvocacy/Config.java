package com.normenix.socioadvocacy;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The app config of the API server, held for the running app: the decoded app ids and secrets of
 * each network, their permissions, and the day counts of each content view.
 */
public class Config {

	public static String apiModifiedDateTime;

	public static String fbAppId, fbAppSecret;
	public static JSONArray fbPermissions;
	public static List<String> fbReadPermissions = new ArrayList<>();
	public static List<String> fbPublishPermissions = new ArrayList<>();

	public static String twAppId, twAppSecret;
	public static JSONArray twPermissions;

	public static String lnAppId, lnAppSecret;
	public static JSONArray lnPermissions;
	public static String lnScopes, lnScopeParams;

	public static int maxFeedDays, maxBroadcastDays, maxTaskDays, maxEventDays, maxSchedulePosts;
	public static int maxConcurrentActions;
}
