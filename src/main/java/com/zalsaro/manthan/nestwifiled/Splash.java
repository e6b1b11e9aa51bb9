/*
 * Launch screen that at once starts WebServiceActivity and finishes, so Back does not return here.
 */
package com.zalsaro.manthan.nestwifiled;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class Splash extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(Splash.this, WebServiceActivity.class));
        finish();
    }
}
