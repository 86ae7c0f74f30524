/*
 * Shows the help in the content view: the topic list first, then each chosen topic in its place on
 * the back stack, so that Back returns to the list.
 */
package com.altevia.tanachbible;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.altevia.icjl.tanachbible.fragments.HelpDetailsFragment;
import com.altevia.icjl.tanachbible.fragments.HelpTopicsFragment;
import com.altevia.icjl.tanachbible.help.OnTopicSelectedListener;

/**
 * The help: the list of topics, and a topic with the links it offers; back returns along them.
 */
public class HelpTopicsActivity extends AppCompatActivity implements OnTopicSelectedListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The language is applied before super.onCreate so the fragments inflate in it.
        App.setAppLanguage(this, AppPrefs.getAppLanguage());
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragments itself, and adding one again
        // would put a second on top.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new HelpTopicsFragment()).commit();
        }
    }

    @Override
    public void onTopicSelected(int id) {
        // addToBackStack lets Back undo this replace.
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, HelpDetailsFragment.newInstance(id))
                .addToBackStack(null).commit();
    }
}
