/*
 * Shows the user's purchased products as a list and passes a tapped product to the purchase
 * helper. The adapter is built only after SystemData reports it is initialized, using the product
 * list from PurchaseData. The adapter registers itself as a purchase listener so it can reload its
 * rows when purchases change, and onDetach removes that registration. Each row shows the product
 * name and an HTML-formatted purchased description.
 */
package com.altevia.icjl.tanachbible.fragments;

import com.altevia.tanachbible.R;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.text.HtmlCompat;
import androidx.fragment.app.ListFragment;


import com.altevia.tanachbible.BuyHelper;
import com.altevia.tanachbible.PurchaseData;
import com.altevia.tanachbible.SystemData;
import com.altevia.icjl.tanachbible.purchases.PurchaseItem;
import com.altevia.icjl.tanachbible.purchases.PurchaseListener;

import java.util.List;

// Lists the purchased products.

public class ProductListFragment extends ListFragment {

    private ProductAdapter adapter;
	/**
	 * Fetched once in the constructor and used only when an item is clicked.
	 */
	private final BuyHelper purchaseManager;

    public ProductListFragment() {
		purchaseManager = SystemData.getHelper();
	}

	@Override public void onAttach(Context context) {
        super.onAttach(context);

        // Building the adapter waits for SystemData initialization, because the purchased-products
        // list comes from that data.
        SystemData.whenInitialized(this::setupAdapter);
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setEmptyText(getString(R.string.no_purchases));
    }

    void setupAdapter() {
        adapter = new ProductAdapter(getActivity(), PurchaseData.getPurchasedProducts());

        setListAdapter(adapter);
    }

	@Override public void onDetach() {
	    super.onDetach();
	    // Removes the adapter from PurchaseData's listeners so purchase changes no longer reach a
	    // detached fragment.
	    adapter.unregister();
    }

	private class ProductAdapter extends ArrayAdapter<PurchaseItem> implements PurchaseListener {

		private final LayoutInflater inflater;

        ProductAdapter(Context context, List<PurchaseItem> list) {
            super(context, 0, list);
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			PurchaseData.addListener(this);
        }

		@Override public void onPurchasesChanged() {

			// Notification is off during clear() so that the list is not redrawn empty. It is
			// turned back on before addAll(), so addAll() sends one change notification for the
			// whole reload.
			setNotifyOnChange(false);

			clear();

			setNotifyOnChange(true);

			addAll(PurchaseData.getPurchasedProducts());
		}

        void unregister() {
			PurchaseData.removeListener(this);
        }

		@Override
		public @NonNull
		View getView(int position, View convertView, @NonNull ViewGroup parent) {
			// Recycles the row view when the list supplies one, and inflates a new row only when
			// it does not.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.product_list_item, parent, false);
			}
			TextView gapView = convertView.findViewById(R.id.gap);
			TextView nameView = convertView.findViewById(R.id.product_name);
			TextView priceView = convertView.findViewById(R.id.product_description);
			PurchaseItem product = getItem(position);

			// This list never uses the gap view, so it is hidden on every row, recycled rows
			// included.
			gapView.setVisibility(View.GONE);

			// The name and description are set only when the position has an item.
			if (product != null) {
				nameView.setText(product.getNameRes());
				priceView.setText(HtmlCompat.fromHtml(ProductListFragment.this.getString(product.getPurchasedDescriptionRes()), 0));
			}

			return convertView;
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// The clicked position indexes the adapter's current list, which onPurchasesChanged may
		// have rebuilt.
		PurchaseItem item = adapter.getItem(position);

		purchaseManager.selectProduct(item);
	}
}
