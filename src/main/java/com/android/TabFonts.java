/*
 * Lists keyboard fonts in a two-column grid, drawing each title in its own font loaded from assets
 * and highlighting the row whose index is saved under "keyboard_font". Tapping a row shows a
 * non-cancelable "Applying Font" dialog, and one second later it shows an interstitial ad if one
 * is loaded, stores the tapped index and rebinds the grid so the highlight moves. Only the index
 * is stored, and TabFontSize passes it to KeyboardTheme.getKeyboardFont, so the order of fontTitle
 * decides which font each saved index means. The ad is loaded when the view is created and
 * reloaded after it closes or fails to load.
 */
package com.android;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Set;

import urdu.islamic.keyboard.R;

public class TabFonts extends Fragment implements FragmentInterface {

    private RecyclerView mRecyclerView;

    private InterstitialAd mInterstitialAd;

    /**
     * Holds the saved index while rows are bound and the tapped index until applyFont keeps it.
     * Both paths write it.
     */
    private int adapterPosition = RecyclerView.NO_POSITION;

    /**
     * Copy of the "rewarded_font_position" set, refreshed on each row bind when the set exists.
     */
    private ArrayList<String> rewardedPosition = new ArrayList<>();

    /**
     * Runs the delayed apply step on the main thread; onDestroy clears it.
     */
    private Handler handler = new Handler();

    /**
     * Static, so it is cleared before it is filled in onCreateView; otherwise recreating the view
     * would add each title again.
     */
    public static ArrayList<String> fontTitle = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.tab_fonts, container, false);

        InterstitialAdmob();

        fontTitle.clear();

        // Each title is also the asset file name under fonts/
        fontTitle.add("Keyboard Layouts SN 11");
        fontTitle.add("KBLayouts NR-Regular 9");
        fontTitle.add("KBLayouts  JA-Regular  oldkofi  9");
        fontTitle.add("KBLayouts  JB-Regular 6");
        fontTitle.add("KBLayouts  JM-Regular  10");
        fontTitle.add("KBLayouts KK -Regular 11 a");
        fontTitle.add("KBLayouts  NT-Regular 5");
        fontTitle.add("KBLayoutsDZ-Regular 9");
        fontTitle.add("KBLayoutsPN-Regular 7");
        fontTitle.add("KBLayoutsQB-Regular 5");
        fontTitle.add("KBLayoutsSk-Regular 12");
        fontTitle.add("KBLayoutsWN-Regular 5");


        // Two columns; with twelve titles the grid has six rows.
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(getActivity(), 2);

        mRecyclerView = view.findViewById(R.id.recyclerView);
        mRecyclerView.setHasFixedSize(true);

        if (fontTitle.size() > 0 & mRecyclerView != null)
            mRecyclerView.setAdapter(new RecyclerViewdapter(fontTitle));

        mRecyclerView.setLayoutManager(mGridLayoutManager);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        // A font tapped less than a second before the screen goes is not applied.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void fragmentBecameVisible() {
        // A new adapter is set each time the tab is shown, so every row is bound again and the
        // highlight follows the stored index.
        if (fontTitle.size() > 0 & mRecyclerView != null)
            mRecyclerView.setAdapter(new RecyclerViewdapter(fontTitle));
    }

    public class RecyclerViewdapter extends RecyclerView.Adapter<RecyclerViewHolder> {
        private ArrayList<String> list;
        private Typeface typeFace;

        public RecyclerViewdapter(ArrayList<String> list) {
            this.list = list;
        }

        @Override
        public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.font_recycle_items, parent, false);
            return new RecyclerViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerViewHolder holder, int position) {
            // A typeface is created from assets on every bind; for example "KBLayoutsDZ-Regular 9"
            // loads "fonts/KBLayoutsDZ-Regular 9.ttf", so each title must match an asset file name
            // exactly.
            typeFace = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + list.get(position) + ".ttf");
            holder.fontView.setTypeface(typeFace);
            holder.fontView.setText(list.get(position));

            adapterPosition = FontsActivity.mSharedPreferences.getInt("keyboard_font", 0);
            Set<String> setStr = FontsActivity.mSharedPreferences.getStringSet("rewarded_font_position", null);

            // A missing set leaves the earlier list in place.
            if (setStr != null)
                rewardedPosition = new ArrayList<>(setStr);

            // Exactly one row, the one at the saved index, gets the selected background; all
            // others are reset, since recycled views keep old backgrounds.
            if (position == adapterPosition) {
                holder.fontTitleLayout.setBackgroundResource(R.drawable.layout_font_title_select);
            } else {
                holder.fontTitleLayout.setBackgroundResource(R.drawable.layout_font_title_normal);
            }
        }

        @Override
        public int getItemCount() {
            return list.size();
        }
    }

    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        private TextView fontView;
        private LinearLayout fontTitleLayout;

        @SuppressLint("NewApi")
        RecyclerViewHolder(View itemView) {
            super(itemView);
            fontView = itemView.findViewById(R.id.font_title);
            // Letter spacing is applied only on versions above KitKat; the lint annotation covers
            // that call.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                fontView.setLetterSpacing(0.05f);
            }
            fontTitleLayout = itemView.findViewById(R.id.font_title_layout);

            fontView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition() returns RecyclerView.NO_POSITION (-1) while the adapter
                    // is being updated, and such a tap is ignored.
                    adapterPosition = getAdapterPosition();
                    if (adapterPosition == RecyclerView.NO_POSITION) return;
                    applyFont();
                }
            });
        }
    }

    /**
     * Stores the index, then rebinds all rows so the selected background moves to the new font.
     */
    private void updatePrefrences(int adapterPosition) {
        FontsActivity.editor.putInt("keyboard_font", adapterPosition);
        FontsActivity.editor.commit();
        mRecyclerView.getAdapter().notifyDataSetChanged();
    }

    private void applyFont() {
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Applying Font");
        // The dialog cannot be dismissed by the user, which keeps other rows from being tapped
        // during the one-second wait.
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Rows bound during the delay write adapterPosition, so the tapped index is kept here.
        final int tappedPosition = adapterPosition;


        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // An ad is shown only if loading has finished; otherwise the font is applied
                // without one.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }


                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                // The preference is written after the ad is shown, so the grid is updated behind
                // the ad.
                updatePrefrences(tappedPosition);
                Toast.makeText(getContext(), "Font Applied", Toast.LENGTH_SHORT).show();
            }
        }, 1000);
    }

    /**
     * Creates the interstitial with the unit id from resources and starts loading it; the listener
     * then keeps one loading or loaded for later taps.
     */
    private void InterstitialAdmob() {
        mInterstitialAd = new InterstitialAd(getActivity());
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.ad_interstitial_id));

        AdRequest adRequest = new AdRequest.Builder()
                .build();

        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // A shown interstitial cannot be shown again, so a fresh request is made for the
                // next apply.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Retries at once after any load error, whatever the error code.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {
            }
        });
    }
}
