package com.fenvarix.friendssalongp.bookonline;

import android.app.Activity;

/** Online booking; nothing in the app reaches it yet. */
public class BookOnline extends Activity {
}
