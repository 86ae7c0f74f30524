package com.altevia.tanachbible;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The shop: the items for sale above, the items bought below.
 */
public class PurchaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The locale is set before super.onCreate and the layout inflation.
        App.setAppLanguage(this, AppPrefs.getAppLanguage());
        super.onCreate(savedInstanceState);
        // Attaches the buy helper to this activity for its purchase flows
        SystemData.initialize(this);
        setContentView(R.layout.activity_purchase);
    }
}
