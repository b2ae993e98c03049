/*
 * Declares the hooks a handler supplies to build an auth-domain request URI from an intent, open
 * an HTTP connection for a URL, parse the auth domain from a response, and report either the
 * resulting URI or an error status.
 */
package app.auth.fallback;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.logging.Logger;

import java.net.HttpURLConnection;
import java.net.URL;

public interface AuthDomainResponseHandler {
    /**
     * Interface fields are implicitly static and final, so every implementer shares this one
     * logger.
     */
    public static final Logger LOGGER = new Logger("FirebaseAuth", "GetAuthDomainTaskResponseHandler");

    Uri.Builder buildAuthDomainUri(Intent intent, String str, String authDomain);

    HttpURLConnection openConnection(URL url);

    void onAuthDomainError(String response, Status status);

    void onAuthDomainUri(Uri authDomain, String response);

    String parseAuthDomain(String response);
}
