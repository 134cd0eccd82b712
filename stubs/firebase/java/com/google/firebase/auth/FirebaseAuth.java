// Stand-in for Firebase Authentication, which no registry here serves: only the members the login
// screen calls. signInWithCredential signs in the user that a Google ID token (a JWT) names: the
// token's payload must carry "sub"; "email" and "name" are taken when present. A missing or
// malformed token fails the sign-in. No signature is checked: there is no Google key here.
package com.google.firebase.auth;

import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public final class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public Task<FirebaseUser> signInWithCredential(AuthCredential credential) {
        try {
            String[] parts = credential.idToken.split("\\.");
            JSONObject payload = new JSONObject(new String(
                    Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING), StandardCharsets.UTF_8));
            currentUser = new FirebaseUser(payload.getString("sub"),
                    payload.optString("email", null), payload.optString("name", null));
            return Tasks.forResult(currentUser);
        } catch (Exception e) {
            currentUser = null;
            return Tasks.forException(new IllegalArgumentException("invalid Google ID token", e));
        }
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }
}
