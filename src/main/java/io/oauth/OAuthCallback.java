/*
 * Hands the result of a login popup, success or failure, back to its caller.
 */
package io.oauth;

public interface OAuthCallback
{
    void onFinished(OAuthData data);
}
