/*
 * Shared constants: a debug flag, a log tag, a name string, and event-name strings grouped by
 * flow, mostly as error, canceled and success triples.
 */
package bralaTia;

/**
 * All necessary constants as a reference should be added here...
 *
 */

public class ExConsts
{
    public static final boolean DEBUGGING       = false;
    public static final String ANE_NAME     	= "FB_ANE";
    /**
     * MainActivity passes this tag to every Log call, so filtering logcat on this value shows all
     * of its output.
     */
    public static final String TAG         		= "FACEBOOK";

    /**
     * Each flow gets three distinct values, so a receiver can tell the outcome from the string
     * alone.
     */
    public static final String LOGIN_ERROR 		= "onLoginError";
    public static final String LOGIN_CANCELED 	= "onLoginCanceled";
    public static final String LOGIN_DONE 		= "onLoginSuccess";

    public static final String SHARING_ERROR 	= "onSharingError";
    public static final String SHARING_CANCELED	= "onSharingCanceled";
    public static final String SHARING_DONE 	= "onSharingSuccess";

    public static final String INVITE_ERROR 	= "onInviteError";
    public static final String INVITE_CANCELED 	= "onInviteCanceled";
    public static final String INVITE_DONE 		= "onInviteSuccess";

    /**
     * Like-button names report state changes (available, updated, clicked) plus an error, not a
     * cancel/success pair.
     */
    public static final String LIKE_BTN_CREATED 	= "likeBtnAvailable";
    public static final String LIKE_BTN_UPDATED 	= "likeBtnUpdated";
    public static final String LIKE_BTN_ERROR 	    = "likeBtnError";
    public static final String LIKE_BTN_CLICKED 	= "likeBtnClicked";

    public static final String UPDATE_USER_PROPERTIES_SUCCESS 	= "onUpdateUserPropertiesSuccess";
    public static final String UPDATE_USER_PROPERTIES_ERROR 	= "onUpdateUserPropertiesError";

    /**
     * Graph results have only two outcomes.
     */
    public static final String GRAPH_RESPONSE 	    = "onGraphResponse";
    public static final String GRAPH_RESPONSE_ERROR = "onGraphResponseError";
}
