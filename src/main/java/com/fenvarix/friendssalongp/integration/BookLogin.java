package com.fenvarix.friendssalongp.integration;

import android.app.Activity;

/** The booking login; nothing in the app reaches it yet. */
public class BookLogin extends Activity {
}
