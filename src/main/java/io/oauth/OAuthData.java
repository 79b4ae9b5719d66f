package io.oauth;

import org.json.JSONObject;

/** What oauth.io answered for one login, as OAuthDialog reads it. */
public class OAuthData
{
    public String status;
    public String error;
    public String provider;
    public String state;
    public String token;
    public String secret;
    public String expires_in;
    public JSONObject request;

    public OAuthData(OAuth oauth)
    {
    }
}
