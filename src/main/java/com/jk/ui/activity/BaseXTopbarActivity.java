/*
 * A base activity whose layout is set by the xUtils ContentView annotation. onCreate finds the
 * Topbar and attaches a listener whose left click finishes the activity.
 */
package com.jk.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.jk.ui.widget.topbar.Topbar;
import com.lidroid.xutils.view.annotation.ContentView;
import com.ellato.campuspass.R;

@ContentView(R.layout.context_topbar)
public abstract class BaseXTopbarActivity extends BaseActivity {
    protected Topbar topbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topbar = (Topbar) findViewById(R.id.topbar);
        topbar.setTopBarListener(new Topbar.TopBarListener() {
            @Override
            public void onLeftClick(View v) {
                BaseXTopbarActivity.this.finish();
            }

            @Override
            public void onRightClick(View v) {

            }
        });
    }

}
