/*
 * Holds the app's shared constants: server endpoint URLs built on one base URL, an API action
 * name, category display labels, integer codes for list types, drawers and HTTP request styles,
 * and string keys and format patterns. Everything is a compile-time constant, so the nested
 * interfaces act purely as namespaces.
 */
package com.normenix.socioadvocacy.network;

public class Constant {


    public interface API_ACTION {
        String GET_LISTING = "API_ACTION_GETLISTING";

    }

    public interface API {
        /**
         * Every endpoint below is this base plus a path, so changing it moves all requests to
         * another server.
         */
        String BASEURL = "https://service.example/api/";
        String SIGN_UP = BASEURL + "signup";
        /**
         * GET_OTHER and LOAD_MORE_OFFER add no path and point at the base URL itself.
         */
        String GET_OTHER = BASEURL;
        String LOGIN = BASEURL + "login";
        String VERIFY_USER = BASEURL + "verifyUser";
        String LOAD_MORE_OFFER = BASEURL;
        String GET_OFFER = BASEURL + "getOffer";
        String GET_LISTING = BASEURL + "getListing";
        String GET_ALL_BOOKING = BASEURL + "getAllBooking";
        String LOAD_MORE_LISTING = BASEURL + "loadMoreListing";
        String SEARCH_QUERY_PARTIAL = BASEURL + "searchQuery";
        /**
         * Same URL as SEARCH_QUERY_PARTIAL; the two names resolve to one endpoint.
         */
        String SEARCH_QUERY_FULL = BASEURL + "searchQuery";
        String LOAD_DASHBOARD = BASEURL + "loadDashboard";
        String ADD_TO_FAVORITE = BASEURL + "addToFavourite";
        String FB_CHECK = BASEURL + "facebookCheck";
        String BOOK_SLOT = BASEURL + "bookSlot";
        String GET_SLOT_DATA = BASEURL + "getSlotData";
        String RESET_PASSWORD = BASEURL + "forgetPassword";
        String SET_RATING = BASEURL + "setRatings";


    }

    public interface CATEGORY {
        public static final String RESTAURANT_TABLES = "Restaurant Tables";
        public static final String CAR_SERVICING = "Car Servicing";
        public static final String SPA = "Spa";
        public static final String GAMING_ZONE = "Gaming Zone";
        public static final String ASTROTURFS = "Astroturfs";
        public static final String SALON = "Salon";
        public static final String CAR_CLEANING = "Car Cleaning";

    }

    public static final int NEAR_BY_LIST = 1;
    public static final int FAVORITE_LIST = 2;
    public static final int RECOMMEND_LIST = 3;
    public static final int TRENDING_LIST = 4;
    public static final String URL = "URL";
    public static final String USERID = "YOUR_USER_ID";
    public static final String ENTITY_ID = "ENTITY_ID";
    public static final String TITLE = "TITLE";
    public static final String ENTITY = "ENTITY";
    public static final int CATEGORY_DRAWER = 1001;
    public static final int MENU_DRAWER = 1002;
    public static final String FILTER = "FILTER";
    public static final String BOOKING_SECTION = "BOOKING_SECTION";
    public static final String DATE_OF_BOOKING = "dateOfBooking";
    public static final String SLOTS_DATE = "SLOTS_DATE";
    public static final String SLOTS_HOURS_DATA = "SLOTS_HOURS_DATA";
    /**
     * Patterns for String.format with one string argument: "Rs. %s" with "250" gives "Rs. 250",
     * and "%s people used." with "12" gives "12 people used."
     */
    public static final String STR_FORMAT_SERVICE_PRICE = "Rs. %s";
    public static final String STR_FORMAT_SERVICE_PEOPLE_USE = "%s people used.";
    public static final String SERVICE_ID = "SERVICE_ID";
    public static final String SELECTED_POS = "SELECTED_POS";
    /**
     * The HTTP request-style codes 100 to 103 are distinct from the drawer codes 1001 and 1002 and
     * from the list codes 1 to 4.
     */
    public static final int HTTP_NON_MULTIPART = 100;
    public static final int HTTP_MULTIPART = 101;
    public static final int HTTP_GET = 102;
    public static final int HTTP_POST_JSON = 103;

}
