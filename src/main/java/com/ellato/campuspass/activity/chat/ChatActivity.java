/*
 * Declares an empty activity that adds nothing to BaseActivity.
 */
package com.ellato.campuspass.activity.chat;

import com.jk.ui.activity.BaseActivity;

public class ChatActivity extends BaseActivity {
}
