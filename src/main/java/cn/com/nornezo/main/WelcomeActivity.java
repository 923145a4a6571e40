/*
 * Entry screen that starts ActivityDispatch and finishes itself straight away, so it does not stay
 * on the back stack.
 */
package cn.com.nornezo.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.nornezo.cs.ui.ActivityDispatch;

public class WelcomeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, ActivityDispatch.class));
        finish();
    }


}
