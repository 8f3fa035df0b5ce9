package com.fenvarix.friendssalongp.integration;

import android.app.Activity;

/** The salon's own login; nothing in the app reaches it yet. */
public class CustomLogin extends Activity {
}
