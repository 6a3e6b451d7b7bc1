/*
 * Shows keyboard backgrounds in a two-column grid: ten bundled drawables followed by files found
 * in a hidden .keyboardThemes folder on external storage. Tapping an item's apply icon stores its
 * list index as keyboard_background in default shared preferences, clears the image and
 * basic-theme flags, and rebinds the grid. Each bind marks as Applied the one row whose index
 * matches the saved index while neither flag is set. initializeLists rebuilds the list in
 * onCreateView and in each fragmentBecameVisible call, and a fresh adapter is attached after it.
 */
package com.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import urdu.islamic.keyboard.R;

public class TabFlagsOffLine extends Fragment implements FragmentInterface {

	public SharedPreferences.Editor editor;
	
	/**
	 * Read by the adapter and its holders. Bundled entries take indexes 0 to 9, and folder files
	 * follow from 10 in name order.
	 */
	ArrayList<ThemeModel> listFlags = new ArrayList<>();
	RecyclerView mRecyclerView;
	private GridLayoutManager gridLayout;
	
	private boolean basicThemePrefs;
	private boolean backgroundImagePrefs;
	private SharedPreferences mSharedPreferences;
	/**
	 * Written by a tap (the tapped row) and by every bind (the saved index), so it holds whichever
	 * ran last.
	 */
	private int adapterPosition = RecyclerView.NO_POSITION;

	
	int flags [] = new int[]{R.drawable.bg1, R.drawable.bg2, R.drawable.bg3, R.drawable.bg4, R.drawable.bg5,R.drawable.bg6,R.drawable.bg7,R.drawable.bg8,R.drawable.bg9,R.drawable.bg10};

	File path;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.tab_flags_offline, container, false);

		// The folder is only located here, not created; if it is missing, the list holds just the
		// bundled items.
		path = new File(Environment.getExternalStorageDirectory().getPath()+"/.keyboardThemes/");
		initializeLists();

		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		editor = mSharedPreferences.edit();

		gridLayout = new GridLayoutManager(getActivity(), 2);

		mRecyclerView = rootView.findViewById(R.id.cardView);
		mRecyclerView.setHasFixedSize(true);

		// This holds on every call, since initializeLists always adds the ten bundled entries
		// first.
		if( (listFlags.size()>0) & (mRecyclerView!=null) )
			mRecyclerView.setAdapter( new RecyclerViewdapter(listFlags));

		mRecyclerView.setLayoutManager(gridLayout);
		
		return rootView;
	}
	
	public class RecyclerViewHolder extends RecyclerView.ViewHolder {

		public ImageView coverImageView;

		public ImageView applyImageView;

		public TextView applyTextView;

		public RecyclerViewHolder(View v) {
			super(v);

			coverImageView =   v.findViewById(R.id.coverImageView);
			applyImageView =   v.findViewById(R.id.applyImageView);
			applyTextView =   v.findViewById(R.id.applyTextView);

			applyImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// getAdapterPosition gives NO_POSITION while a layout update is pending or the
					// holder is detached; the tap is then dropped.
					adapterPosition = getAdapterPosition();
					if (adapterPosition == RecyclerView.NO_POSITION) return;

					updatePrefrences(adapterPosition);
				}
			});

		}
	}
	
	public class RecyclerViewdapter extends RecyclerView.Adapter<RecyclerViewHolder> {

		private ArrayList<ThemeModel> List;
		
		public RecyclerViewdapter(ArrayList<ThemeModel> arrayList) {
			this.List = arrayList;
		}

		@Override
		public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.off_line_recycle_items, parent, false);

			return new RecyclerViewHolder(v);
		}
		
		@Override
		public void onBindViewHolder(final RecyclerViewHolder holder, final int position) {

			// An entry with a non-null path is decoded from its file on every bind; if decoding
			// fails, createFromPath gives null and the cover is left empty. Other entries use
			// their resource id.
			if (listFlags.get(position).getImagePath() != null) {
				Drawable d = Drawable.createFromPath(listFlags.get(position).getImagePath());
				holder.coverImageView.setImageDrawable(d);
			}else {
				holder.coverImageView.setImageResource(listFlags.get(position).getImageResourceId());
			}

			// Preferences are read again for each bound row, so after notifyDataSetChanged the
			// Applied mark follows the latest saved choice. For example, a saved index 3 with both
			// flags false marks only the fourth bundled image; with keyboard_background_image
			// true, no row is marked.
			adapterPosition = mSharedPreferences.getInt("keyboard_background", 0);
			backgroundImagePrefs = mSharedPreferences.getBoolean("keyboard_background_image", false);
			basicThemePrefs = mSharedPreferences.getBoolean("keyboard_thame_basic", false);

			if(position == adapterPosition && !backgroundImagePrefs && !basicThemePrefs){
				holder.applyImageView.setImageResource( R.drawable.ic_applied);
				holder.applyTextView.setText("Applied");
			}else {
				holder.applyImageView.setImageResource( R.drawable.ic_apply);
				holder.applyTextView.setText("Apply");
			}
		}
		
		@Override
		public int getItemCount() {
			// Counts the list given to the constructor, which is always listFlags, the list that
			// onBindViewHolder reads.
			return List.size();
		}

	}


	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		
	}

	@Override
	public void onDetach() {
		
		super.onDetach();
	}
	
	@Override
	public void onResume() {
		
		super.onResume();
	}

	@Override
	public void fragmentBecameVisible() {

		// A new adapter replaces the old one, so the grid picks up files added to or removed from
		// the folder since the last build.
		initializeLists();
		if((listFlags.size()>0) & (mRecyclerView!=null))
			mRecyclerView.setAdapter( new RecyclerViewdapter(listFlags));


	}

	/**
	 * A bundled or a folder item is recorded the same way, by index alone. The method also sets
	 * keyboard_theme_other and resets the key text color to white. notifyDataSetChanged then
	 * rebinds every row, so the Applied mark moves to the new item.
	 */
	private void updatePrefrences(int position) {
		editor.putInt("keyboard_background", position);
		editor.putBoolean("keyboard_background_image", false);
		editor.putBoolean("keyboard_thame_basic", false);
		editor.putBoolean("keyboard_theme_other", true);
		editor.putString("key_text_color", "#FFFFFF");
		editor.commit();
		mRecyclerView.getAdapter().notifyDataSetChanged();
	}

	/**
	 * Clears the list first so repeated calls do not duplicate entries. Folder entries are sorted
	 * by name, as KeyboardTheme.initializeThemes sorts them, so a saved index keeps its file. A
	 * folder that can't be listed adds nothing.
	 */
	public void initializeLists() {
		listFlags.clear();
		for (int i = 0; i < flags.length; i++) {
			ThemeModel t = new ThemeModel();
			t.setImageResourceId(flags[i]);
			listFlags.add(t);
		}

		if (path.exists() && path.isDirectory()){
			String fileList[] =  path.list();
			if(fileList != null && fileList.length > 0){
				Arrays.sort(fileList);
				for (int i = 0; i < fileList.length; i++) {
					ThemeModel t = new ThemeModel();
					t.setImagePath(path + "/" + fileList[i]);
					listFlags.add(t);
				}
			}
		}
	}
}
