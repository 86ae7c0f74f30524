/*
 * Shows one help topic. The topic index from the fragment arguments picks a resource ID from the
 * helpTopics array, HelpXmlLoader turns that resource into a ClickableTextLayout, and a HelpView
 * displays it at any position saved in the instance state. Links clicked inside the HelpView come
 * back through onTopicSelected and are passed to the host activity, which onAttach requires to
 * implement OnTopicSelectedListener. If loading fails, the fragment shows a toast and a plain
 * TextView with the message.
 */
package com.altevia.icjl.tanachbible.fragments;

import com.altevia.tanachbible.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;


import com.altevia.icjl.tanachbible.help.ClickableTextLayout;
import com.altevia.icjl.tanachbible.help.HelpView;
import com.altevia.icjl.tanachbible.help.HelpXmlLoader;
import com.altevia.icjl.tanachbible.help.Locus;
import com.altevia.icjl.tanachbible.help.OnTopicSelectedListener;

public class HelpDetailsFragment extends Fragment implements OnTopicSelectedListener  {
	/**
	 * Resource IDs of the help topic documents. They are read once from R.array.helpTopics, shared
	 * by every instance, and indexed by the topic argument.
	 */
	private static int[] topicResIds;
	private OnTopicSelectedListener topicListener;
	private HelpView topicView;

	private ClickableTextLayout loadTopic(int id) throws Exception {
		return HelpXmlLoader.load(topicView, id);
	}

	/**
	 * Keeps the topic index in the arguments bundle so it survives fragment recreation.
	 * onCreateView reads it back under the same "topic" key.
	 */
	public static HelpDetailsFragment newInstance(int topic) {
		HelpDetailsFragment fragment = new HelpDetailsFragment();
		Bundle args = new Bundle();
		args.putInt("topic", topic);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
		topicView = new HelpView(getActivity());
		topicView.setOnTopicSelectedListener(this);

		int topic = getArguments().getInt("topic");
		try {
			if (topicResIds == null) {
				// Lazy-loading of array resource IDs.
				TypedArray array = getResources().obtainTypedArray(R.array.helpTopics);
				int length = array.length();
				topicResIds = new int[length];
				for (int i = 0; i < length; i++) {
					// An entry that is not a resource gives 0, the default passed here.
					topicResIds[i] = array.getResourceId(i, 0);
				}
				// The IDs are already copied into the static array, so the TypedArray can be
				// handed back to the system.
				array.recycle();
			}
			// A topic index outside the array throws here and lands in the error branch below.
			ClickableTextLayout layout = loadTopic(topicResIds[topic]);
			// Restore the saved position in the topic, if any.
			Locus locus = (savedState == null) ? null : (Locus) savedState.getSerializable("locus");
			topicView.showHelp(layout, locus);
			return topicView;
		} catch (Exception exception) {
			String error = "Could not load help content";
			Log.e("HelpDetailsFragment", error, exception);
			Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
			TextView view = new TextView(getContext());
			view.setText(error);
			return view;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved under the same key onCreateView reads, so a recreated fragment reopens the topic
		// at the same place.
		outState.putSerializable("locus", topicView.getLocus());
	}

	@Override
	public void onTopicSelected(int topic) {
		// Forwards links from the HelpView, leaving the activity to decide how to open the new
		// topic.
		topicListener.onTopicSelected(topic);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Throws ClassCastException if the host does not implement OnTopicSelectedListener.
		topicListener = (OnTopicSelectedListener) context;
	}
}
