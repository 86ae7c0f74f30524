/*
 * Hosts the text fragment under the tag "text" and shows the current history entry in it, with
 * menu items for display style and contents. refreshView opens at a bookmark passed in the
 * launching intent just once, and otherwise at the entry's own location. The style dialog reports
 * back through onStyleSelected, which hands the new mode to the fragment, and onShopRequested
 * opens the purchase screen.
 */
package com.altevia.tanachbible;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import com.altevia.icjl.tanachbible.fragments.DisplayStyleDialogFragment;
import com.altevia.icjl.tanachbible.fragments.TanachTextViewFragment;
import com.altevia.icjl.tanachtext.DisplayMode;
import com.altevia.icjl.tanachtext.TextLocation;

/**
 * Shows the text of the current history entry.
 */
public class ViewTextActivity extends BaseBibleActivity
        implements DisplayStyleDialogFragment.OnDisplayStyleDialogListener {

    private TanachTextViewFragment textFragment;

    @Override
    protected void setupView() {
        // Reusing the restored fragment by tag avoids adding a second one when the activity is
        // recreated.
        textFragment = (TanachTextViewFragment) getSupportFragmentManager().findFragmentByTag("text");
        if (textFragment == null) {
            textFragment = new TanachTextViewFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, textFragment, "text").commit();
        }
    }

    @Override
    protected void refreshView() {
        HistoryManager.HistoryEntry entry = HistoryManager.current();
        // With no current entry there is nothing to show, so the fragment keeps what it had.
        if (entry == null) return;
        TextLocation bookmark = (TextLocation) getIntent().getSerializableExtra("bookmark");
        if (bookmark != null) {
            // The bookmark is only where the text opens, not where it returns to
            getIntent().removeExtra("bookmark");
            // showPassage positions the text at the bookmark, while showVerse below uses only the
            // entry's own location.
            textFragment.showPassage(entry.getText(), bookmark);
        } else {
            textFragment.showVerse(entry.getText());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The base class menu items stay, and text_menu is added after them.
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.text_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.menu_display_style) {
            DisplayStyleDialogFragment.newInstance(textFragment.getDisplayStyle())
                    .show(getSupportFragmentManager(), "displayStyle");
            return true;
        } else if (id == R.id.menu_contents) {
            Class<?> toc = SystemData.getTocActivityClass();
            // Without a contents activity class the item does nothing, but it still counts as
            // handled.
            if (toc != null) {
                // FLAG_ACTIVITY_CLEAR_TOP returns to a contents activity already on the back stack
                // and closes those above it, rather than opening another copy.
                startActivity(new Intent(this, toc).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStyleSelected(DisplayMode newStyle) {
        textFragment.setDisplayStyle(newStyle);
    }

    @Override
    public void onShopRequested() {
        openPurchase();
    }
}
