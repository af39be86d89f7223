/*
 * Activity that initializes the Facebook SDK, then registers login and share callbacks on one
 * CallbackManager. It logs a key hash and SDK state, logs out any current session, and overlays a
 * Like button. It then opens a share dialog for a fixed link at once. Results from SDK screens
 * come back through onActivityResult, which must keep forwarding to the callback manager or no
 * callback fires. The token and profile trackers are built in onCreate but only track between
 * onResume and onPause.
 */
package bralaTia;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;

import com.dravevel.facebook.callBacks.MyAccessTokenTracker;
import com.dravevel.facebook.callBacks.MyFacebookCallback_login;
import com.dravevel.facebook.callBacks.MyFacebookCallback_share;
import com.dravevel.facebook.callBacks.MyProfileTracker;
import com.dravevel.facebook.hashKey.HashKey;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.LikeView;
import com.facebook.share.widget.ShareDialog;

public class MainActivity extends Activity
{
    // callBacks
    private MyFacebookCallback_login       fbLoginCallback;
    private MyFacebookCallback_share       fbShareCallback;
    
    private MyAccessTokenTracker           accessTokenTracker;
    private MyProfileTracker               profileTracker;

    // like btn
    private LikeView                       likeButton;
    /**
     * Registered on the same callbackManager as the login callback, so one onActivityResult
     * forward serves both.
     */
    private ShareDialog                    shareDialog;

    // facebook
    private CallbackManager                callbackManager;


    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        // Facebook initialization
        FacebookSdk.setApplicationId( "YOUR_FACEBOOK_APP_ID" );
        // Initialization runs before any tracker, callback manager or LoginManager use below.
        FacebookSdk.sdkInitialize( this.getApplicationContext() );

        // tracking variables
        accessTokenTracker = new MyAccessTokenTracker(this);
        // Constructed here but not tracking yet; onResume, which runs after onCreate, starts them.
        profileTracker = new MyProfileTracker(this);

        // callBacks
        callbackManager = CallbackManager.Factory.create();
        fbLoginCallback = new MyFacebookCallback_login();
        // Login results reach fbLoginCallback only through callbackManager, fed by
        // onActivityResult.
        LoginManager.getInstance().registerCallback(callbackManager, fbLoginCallback);

        final String hashKey = HashKey.GET( this.getApplicationContext() );
        Log.i( ExConsts.TAG, "hashKey = " + hashKey );

        Log.i(ExConsts.TAG, "getSdkVersion = " + FacebookSdk.getSdkVersion());
        Log.i(ExConsts.TAG, "isInitialized = " + FacebookSdk.isInitialized());

        // check login status
        checkLoginStatus( AccessToken.getCurrentAccessToken() );

        // The Like button is added before the share dialog opens, so it sits under the dialog.
        showLikeBtn();

        // share dialog --------------------------------
        ShareLinkContent.Builder contentBuilder = new ShareLinkContent.Builder();
        contentBuilder.setContentUrl(Uri.parse("http://www.sample-site.example"));
        contentBuilder.setContentDescription("description!");
        contentBuilder.setContentTitle("title!");
        contentBuilder.setRef("ref");

        ShareLinkContent content = contentBuilder.build();

        shareDialog = new ShareDialog( this );
        fbShareCallback = new MyFacebookCallback_share( this );
        shareDialog.registerCallback( callbackManager, fbShareCallback );
        // onCreate runs again whenever the activity is recreated, for example on rotation, so the
        // dialog reopens each time.
        shareDialog.show( content );
    }


    /**
     * Builds the Like button in code rather than from a layout: it is offset 250 px right and 500
     * px down, bound to a page URL and given an orange foreground. It is added over the existing
     * content. Errors are only logged.
     */
    private void showLikeBtn()
    {
        likeButton = new LikeView(this);
        likeButton.setLikeViewStyle(LikeView.Style.STANDARD);
        likeButton.setX(250);
        likeButton.setY(500);
        likeButton.setObjectIdAndType("https://www.facebook.com/samplepage", LikeView.ObjectType.PAGE);
        likeButton.invalidate();
        likeButton.setEnabled(true);
        likeButton.setForegroundColor(Color.parseColor("#FF9900"));
        likeButton.setOnErrorListener(new LikeView.OnErrorListener()
        {
            @Override
            public void onError(FacebookException error)
            {
                Log.e( ExConsts.TAG, "LIKE ERROR!" );
            }
        });

        // MATCH_PARENT in both directions: the view spans the window, and setX/setY shift where it
        // is drawn.
        final ViewGroup.LayoutParams mainLayout = new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT );
        addContentView( likeButton, mainLayout );
    }


    /**
     * A non-null token means a session exists and is ended at once, so each launch leaves the user
     * logged out; a null token only logs.
     */
    public void checkLoginStatus( final AccessToken token )
    {
        if ( token != null )
        {
            // already logged in
            Log.d( ExConsts.TAG, "is login? YES" );
            LoginManager.getInstance().logOut();
        }
        else
        {
            // not logged in yet
            Log.d( ExConsts.TAG, "is login? NO" );
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Forward the result to the callbackManager so the registered callbacks are notified.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        // Paired with startTracking in onResume, so trackers only report while the activity is in
        // the foreground.
        accessTokenTracker.stopTracking();
        profileTracker.stopTracking();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        accessTokenTracker.startTracking();
        profileTracker.startTracking();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        accessTokenTracker.stopTracking();
        profileTracker.stopTracking();

        // The anonymous error listener holds an implicit reference to this activity; clearing it
        // drops that reference from the view.
        if( likeButton != null ) likeButton.setOnErrorListener( null );
    }
}
