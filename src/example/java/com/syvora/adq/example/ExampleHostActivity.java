/*
 * Host screen whose only job is to call ADQManager.initADQ with itself and an agent key once the
 * activity is created.
 */
package com.syvora.adq.example;

import android.app.Activity;
import android.os.Bundle;

import com.syvora.adq.main.ADQManager;

/**
 * A host app's screen: it starts ADQ as an app that embeds the library would.
 */
public class ExampleHostActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ADQManager.initADQ(this, "example-agent-key");
    }
}
