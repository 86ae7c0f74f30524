/*
 * Base for the reading screens. It ties each screen's setup and refreshes to the one-time
 * SystemData initialization and to HistoryManager navigation. onCreate builds the views and
 * registers onCallbackReady. Until that callback arrives, onResume and refresh only record that
 * work is wanted, and the callback then does it. While resumed, the activity listens for history
 * changes, and its options menu steps back and forward through the history, swapping to the text
 * screen or the search-results screen as the current entry requires.
 */
package com.altevia.tanachbible;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;


import com.altevia.icjl.tanachbible.fragments.Refreshable;
import com.altevia.icjl.tanachtext.ViewSpec;

/**
 * The base class for activities that display Bible texts and follow the user's history.
 */
public abstract class BaseBibleActivity extends BaseSearchActivity implements HistoryManager.HistoryListener, Refreshable {

    /**
     * Set when onResume ran before initialization finished, so that onCallbackReady calls
     * onResumeReady later.
     */
    private boolean resumeRequested;
    /**
     * Becomes true once SystemData reports that initialization is done, and is reset in onCreate.
     */
    private boolean callbackReceived;
    private boolean refreshPending;

    @Override
    public void onHistoryChanged() {
        // A valid current entry is shown by the text screen, and any other entry by the
        // search-results screen.
        Class<?> nextClass =
                (HistoryManager.current().isValid() ? ViewTextActivity.class : ViewSearchResultsActivity.class);
        if (getClass().equals(nextClass)) {
            invalidateOptionsMenu();
            refreshView();
        } else {
            // When the wrong screen type is showing, this screen is replaced rather than left
            // under the new one.
            finish();
            startActivity(new Intent(this, nextClass));
        }
    }

    @Override
    public void refresh() {
        // The flag stays set, so a refresh asked for before initialization is replayed by
        // onCallbackReady.
        refreshPending = true;
        if (callbackReceived) refreshView();
    }

    protected abstract void setupView();
    protected abstract void refreshView();

    @Override
    protected ViewSpec getCurrentText() {
        HistoryManager.HistoryEntry entry = HistoryManager.current();
        return entry == null ? null : entry.getText();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        callbackReceived = false;
        refreshPending = false;
        // Views are built before registering, because whenInitialized runs the callback at once
        // when the system is already initialized.
        setupView();
        SystemData.whenInitialized(this::onCallbackReady);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        getMenuInflater().inflate(R.menu.history_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.history_back) {
            HistoryManager.goBack();
            return true;
        } else if (id == R.id.history_forward) {
            HistoryManager.goForward();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // A paused screen stops reacting to history changes; the listener is added again in
        // onResume.
        HistoryManager.removeListener(this);
        HistoryManager.saveAsync();
        super.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Relies on the items inflated from history_menu in onCreateOptionsMenu.
        menu.findItem(R.id.history_forward).setEnabled(!HistoryManager.isAtEnd());
        menu.findItem(R.id.history_back).setEnabled(!HistoryManager.isAtStart());
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (callbackReceived) {
            onResumeReady();
        } else {
            resumeRequested = true;
        }
        HistoryManager.addListener(this);
    }

    protected void onCallbackReady() {
        callbackReceived = true;
        if (resumeRequested) onResumeReady();
        if (refreshPending) refreshView();
    }

    protected void onResumeReady() {
        // Clears the request so that a later callback does not repeat it.
        resumeRequested = false;
    }

    public void openPurchase() {
        Class<? extends Activity> purchaseActivity = SystemData.getPurchaseActivityClass();
        if (purchaseActivity != null) {
            startActivity(new Intent(this, purchaseActivity));
        } else {
            // Shown when no purchase activity class was resolved during SystemData.initialize.
            Toast.makeText(this, R.string.purchase_unavailable, Toast.LENGTH_SHORT).show();
        }
    }

}
