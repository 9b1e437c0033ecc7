/*
 * Stand-in for the Facebook sample's login button. After a(...) a click logs in (the session
 * becomes valid and the registered login listeners hear of it) or, when logged in, logs out.
 * Nothing reaches a network.
 */
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

public class LoginButton extends Button {
    private e facebook;

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void a(Activity activity, int requestCode, e session, String[] permissions) {
        facebook = session;
        setText(session.a() ? "Logout" : "Login");
        setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (facebook.a()) {
                    for (w listener : j.logoutListeners) {
                        listener.a();
                    }
                    facebook.sessionValid = false;
                    for (w listener : j.logoutListeners) {
                        listener.b();
                    }
                } else {
                    facebook.sessionValid = true;
                    for (q listener : j.authListeners) {
                        listener.c();
                    }
                }
                setText(facebook.a() ? "Logout" : "Login");
            }
        });
    }
}
