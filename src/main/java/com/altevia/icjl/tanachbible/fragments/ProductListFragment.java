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
import androidx.fragment.app.z;


import com.altevia.tanachbible.BuyHelper;
import com.altevia.tanachbible.PurchaseData;
import com.altevia.tanachbible.SystemData;
import com.altevia.icjl.tanachbible.purchases.PurchaseItem;
import com.altevia.icjl.tanachbible.purchases.PurchaseListener;

import java.util.List;

// Lists the purchased products.

public class ProductListFragment extends z {

    private ProductAdapter adapter;
	private final BuyHelper purchaseManager;

    public ProductListFragment() {
		purchaseManager = SystemData.getHelper();
	}

	@Override public void w0(Context context) {
        super.w0(context);

        SystemData.whenInitialized(this::setupAdapter);
    }

    @Override public void Y0(View view, Bundle savedInstanceState) {
        super.Y0(view, savedInstanceState);

        W1(d0(R.string.no_purchases));
    }

    void setupAdapter() {
        adapter = new ProductAdapter(B(), PurchaseData.getPurchasedProducts());

        X1(adapter);
    }

	@Override public void H0() {
	    super.H0();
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
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.product_list_item, parent, false);
			}
			TextView gapView = convertView.findViewById(R.id.gap);
			TextView nameView = convertView.findViewById(R.id.product_name);
			TextView priceView = convertView.findViewById(R.id.product_description);
			PurchaseItem product = getItem(position);

			gapView.setVisibility(View.GONE);

			if (product != null) {
				nameView.setText(product.getNameRes());
				priceView.setText(b.g.j.b_2.a(ProductListFragment.this.d0(product.getPurchasedDescriptionRes()), 0));
			}

			return convertView;
		}
	}

	@Override
	public void V1(ListView l, View v, int position, long id) {
		PurchaseItem item = adapter.getItem(position);

		purchaseManager.selectProduct(item);
	}
}
