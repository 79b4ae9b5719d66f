package io.oauth;

import android.content.Context;
import android.net.Uri;

/**
 * Entry point of oauth.io: opens its authorisation page for a provider in an OAuthDialog, which
 * reports the login through an OAuthCallback.
 */
public class OAuth
{
    private Context mContext;
    private String mPublicKey;

    public OAuth(Context context)
    {
        mContext = context;
    }

    public void initialize(String publicKey)
    {
        mPublicKey = publicKey;
    }

    public void popup(String provider, OAuthCallback callback)
    {
        String url = "https://oauth.io/auth/" + Uri.encode(provider) + "?k=" + Uri.encode(mPublicKey)
                + "&redirect_uri=" + Uri.encode("http://localhost");
        OAuthDialog dialog = new OAuthDialog(mContext, this, url);
        dialog.setOAuthCallback(callback);
        dialog.show();
    }
}
