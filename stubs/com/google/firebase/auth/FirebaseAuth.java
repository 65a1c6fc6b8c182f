// Stand-in for Firebase Auth's FirebaseAuth: nobody signs in to Firebase here (the app signs in through its REST server).
package com.google.firebase.auth;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** The signed-in Firebase user's id; null as no one is signed in. */
    public String getUid() {
        return null;
    }
}
