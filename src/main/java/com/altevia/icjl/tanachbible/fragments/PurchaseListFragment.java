/*
 * Shows the products for sale in a list. Each row shows either a purchasable item (category, name
 * and price text) or a plain message for an item without a SKU. The list loads only after two
 * things have happened: SystemData has reported initialisation through whenInitialized, registered
 * in onAttach, and the fragment has started. Whichever of onDataReady and onStart comes second
 * calls loadPurchases. Tapping an enabled row hands the item to SystemData's helper to start a
 * purchase. The adapter redraws itself when purchase data or helper state changes.
 */
package com.altevia.icjl.tanachbible.fragments;

import com.altevia.tanachbible.R;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.core.text.HtmlCompat;
import androidx.fragment.app.ListFragment;


import com.altevia.tanachbible.App;
import com.altevia.tanachbible.PurchaseData;
import com.altevia.tanachbible.SystemData;
import com.altevia.icjl.tanachbible.purchases.PurchaseItem;
import com.altevia.icjl.tanachbible.purchases.PurchaseListener;

import java.util.List;

public class PurchaseListFragment extends ListFragment {

	private PurchaseAdapter adapter;
    /**
     * Set once SystemData reports initialisation. It is paired with resumed so that loading waits
     * for both conditions.
     */
    private boolean dataReady;
    /**
     * Set in onStart, so it means the fragment has started rather than resumed.
     */
    private boolean resumed;

    public PurchaseListFragment() {}

    private void onDataReady() {
        dataReady = true;
        if (resumed) {
            loadPurchases();
        }
    }

    /**
     * Any previous adapter is released so it stops receiving PurchaseData callbacks. A fresh
     * adapter, built from the current product list, then replaces it.
     */
    private void loadPurchases() {
        if (adapter != null) {
            adapter.release();
        }
        adapter=new PurchaseAdapter(getActivity(), PurchaseData.getProductsForSale());
        setListAdapter(adapter);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (adapter != null) {
            adapter.release();
        }
    }

    @Override 
    public void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view,savedInstanceState);
        setEmptyText(getString(R.string.no_purchases));
        // The listener claims the gesture. On ACTION_DOWN it stops parents from intercepting the
        // touch, and on ACTION_UP it allows interception again. Every event is still fed to the
        // list itself, and returning true marks the event as handled.
        getListView().setOnTouchListener((listView,ev)->{
            int action=ev.getAction();
            switch (action){
                case MotionEvent.ACTION_DOWN:
                    // Disallow the parent to intercept touch events.
                    listView.getParent().requestDisallowInterceptTouchEvent(true);
                    break;

                case MotionEvent.ACTION_UP:
                    // Allow the parent to intercept touch events.
                    listView.getParent().requestDisallowInterceptTouchEvent(false);
                    break;
            }
            // Handle ListView touch events.
            listView.onTouchEvent(ev);
            return true;
        });
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Only rows with a SKU are enabled (see isEnabled), so clicks arrive here only for
        // purchasable items.
        PurchaseItem purchase=adapter.getItem(position);
        SystemData.getHelper().purchase(purchase);
    }

	@Override
    public void onStart() {
        super.onStart();
        this.resumed=true;
        if (dataReady) {
            loadPurchases();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        SystemData.whenInitialized(this::onDataReady);
    }

    private static class PurchaseViewHolder {
        final TextView titleView;
        final TextView descriptionView;
        final TextView priceView;
        final TextView messageView;
        final ViewAnimator flipper;

        PurchaseViewHolder(View root) {
            this.titleView = root.findViewById(R.id.purchase_title);
            this.descriptionView = root.findViewById(R.id.purchase_description);
            this.priceView = root.findViewById(R.id.purchase_price);
            this.messageView = root.findViewById(R.id.purchase_message);
            this.flipper = root.findViewById(R.id.purchase_flipper);
        }
    }

    private static class PurchaseAdapter extends ArrayAdapter<PurchaseItem> implements PurchaseListener {
        /**
         * Kept in a field so the same Runnable instance is registered with the helper each time.
         * When run, it redraws the rows.
         */
        private final Runnable refresher = this::notifyDataSetChanged;

        private final LayoutInflater inflater;
        /**
         * Computed once per adapter from the locale and applied to every row, so rows lay out
         * right-to-left under a Hebrew locale.
         */
        private final int layoutDirection = App.isHebrewLocale() ?
                View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR;

        PurchaseAdapter(Context context, List<PurchaseItem> products) {
            super(context, 0, products);
            this.inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            SystemData.getHelper().addListener(refresher);
            PurchaseData.addListener(this);
        }

        @Override
        public void onPurchasesChanged() {
            // Notification is suspended during clear so the list is redrawn once, by addAll,
            // rather than twice.
            setNotifyOnChange(false);
            clear();
            setNotifyOnChange(true);
            addAll(PurchaseData.getProductsForSale());
            SystemData.getHelper().addListener(refresher);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        void release() {
            PurchaseData.removeListener(this);
        }

        @Override
        public View getView(int position, View answer, ViewGroup parent) {
            PurchaseViewHolder holder;
            if (answer == null) {
                answer = inflater.inflate(R.layout.list_item_purchases, parent, false);
                answer.setTag(holder = new PurchaseViewHolder(answer));
            } else {
                holder = (PurchaseViewHolder) answer.getTag();
            }
            answer.setLayoutDirection(layoutDirection);

            PurchaseItem purchase = getItem(position);
            if (purchase != null) {
                // The ViewAnimator has two children: pane 0 shows a purchasable item and pane 1 a
                // message. An item whose sku is null shows only its name, in the message view, on
                // pane 1.
                int pane;

                if (purchase.sku == null) {
                    holder.messageView.setText(purchase.getNameRes());
                    pane = 1;

                } else {
                    // A null or empty category falls back to the default category title.
                    if (TextUtils.isEmpty(purchase.category)) {
                        holder.titleView.setText(R.string.purchase_default_category);
                    } else {
                        holder.titleView.setText(purchase.category);
                    }
                    holder.descriptionView.setText(purchase.getNameRes());
                    holder.priceView.setText(HtmlCompat.fromHtml(getContext().getString(
                            purchase.getDescriptionRes()), HtmlCompat.FROM_HTML_MODE_LEGACY));
                    pane = 0;
                }

                // The pane is switched and layout requested only when the pane differs, so
                // recycled rows already on the right pane cost no relayout.
                if (holder.flipper.getDisplayedChild() != pane) {
                    holder.flipper.setDisplayedChild(pane);
                    holder.flipper.requestLayout();
                }
            }

            return answer;
        }

        @Override
        public boolean isEnabled(int position) {
            PurchaseItem item = getItem(position);
            return item != null && item.sku != null;
        }
    }
}
