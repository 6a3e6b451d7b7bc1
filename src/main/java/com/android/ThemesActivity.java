/*
 * Shows four preset keyboard theme previews in a two-column grid and lets the user apply one by
 * tapping its apply icon. A tap stores the card's index as keyboard_theme, turns the basic theme
 * flag on and the image and other theme flags off, then rebinds the grid. Each bind rereads those
 * preferences, so the applied icon lands on the stored index only while no image or other theme is
 * active. The image tabs turn the image flag on and the basic flag off.
 */
package com.android;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import urdu.islamic.keyboard.R;

public class ThemesActivity extends AppCompatActivity {
    RecyclerView mRecyclerView;
    private boolean backgroundImagePrefs;
    private boolean otherThemePrefs;
    private boolean adOpened;
    private GridLayoutManager gridLayout;
    /**
     * Shared by the click handler and onBindViewHolder, which overwrites it with the stored theme
     * on each bind, so it holds no lasting selection.
     */
    private int adapterPosition = RecyclerView.NO_POSITION;
    private SharedPreferences mSharedPreferences;
    /**
     * One editor is made in onCreate and reused for every commit.
     */
    public SharedPreferences.Editor editor;
    //Ads
    private InterstitialAd mInterstitialAd;
    //holo,default can be changed
    int[] preview = { R.drawable.keyboard_theme_preview_holo,
                R.drawable.keyboard_theme_preview_red,
                R.drawable.keyboard_theme_preview_blue,
                R.drawable.keyboard_theme_preview_hex};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_themes);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(ContextCompat.getDrawable(this,R.drawable.ic_arrow_back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = mSharedPreferences.edit();
        // Two columns, so the four previews form two rows.
        gridLayout = new GridLayoutManager(this, 2);
        mRecyclerView =  findViewById(R.id.cardView);
        mRecyclerView.setHasFixedSize(true);
        // The adapter is attached only when there are previews and the list view exists; the
        // layout manager is set either way.
        if((preview != null & preview.length > 0) & (mRecyclerView != null))
        {
            mRecyclerView.setAdapter(new RecyclerViewdapter(preview));
        }
        mRecyclerView.setLayoutManager(gridLayout);
    }

    /**
     * Only the text color depends on the index: 0 gets black key text, any other gets white. The
     * remaining writes run for every index. For example, index 2 stores keyboard_theme 2, basic
     * flag true, image and other flags false, and text #FFFFFF.
     */
    private void updatePrefrences(int adapterPos)
    {
        if (adapterPos == 0)
            editor.putString("key_text_color","#000000");
            else
            editor.putString("key_text_color","#FFFFFF");
            editor.putInt("keyboard_theme",adapterPos);
            editor.putBoolean("keyboard_thame_basic",true);
            editor.putBoolean("keyboard_background_image",false);
            editor.putBoolean("keyboard_theme_other",false);
            // commit is synchronous, so the rebind right after the tap reads the new values.
            editor.commit();
    }

    /**
     * Creates and loads an interstitial, reloading after a failure and showing a toast for each ad
     * event; onAdOpened also sets adOpened.
     */
    private void InterstitialAdmob()
    {

        mInterstitialAd=new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.ad_interstitial_id));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                Toast.makeText(ThemesActivity.this, "onAdLoaded", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
                Toast.makeText(ThemesActivity.this, "onAdFailedToLoad", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAdOpened() {
                adOpened=true;
                Toast.makeText(ThemesActivity.this, "onAdOpened", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onAdLeftApplication() {
                Toast.makeText(ThemesActivity.this, "onAdLeftApplication", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAdClosed() {
                Toast.makeText(ThemesActivity.this, "onAdClosed", Toast.LENGTH_SHORT).show();
            }
        });

    }

    public class RecyclerViewHolder extends RecyclerView.ViewHolder {

        public ImageView coverImageView;
        public ImageView applyImageView;

        public RecyclerViewHolder(View itemView) {
            super(itemView);
            coverImageView =  itemView.findViewById(R.id.coverImageView);
            applyImageView = itemView.findViewById(R.id.applyImageView);
            applyImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    adapterPosition = getAdapterPosition();
                    // A tap while the list is being rebound has no position and is ignored.
                    if (adapterPosition == RecyclerView.NO_POSITION) return;
                    updatePrefrences(adapterPosition);
                    // Rebinds every card so the previously applied card goes back to the apply
                    // icon.
                    mRecyclerView.getAdapter().notifyDataSetChanged();
                }
            });
        }
    }

    public class RecyclerViewdapter extends RecyclerView.Adapter<RecyclerViewHolder> {

        private int[] list;

        public RecyclerViewdapter(int[] list) {
            this.list = list;
        }

        @Override
        public RecyclerViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View holderView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.theme_recycle_items, viewGroup, false);
            return new RecyclerViewHolder(holderView);
        }

        @Override
        public void onBindViewHolder(RecyclerViewHolder viewHolder, final int position) {
            // Preview drawables are set as the card background in array order.
            viewHolder.coverImageView.setBackgroundResource(list[position]);
            adapterPosition = mSharedPreferences.getInt("keyboard_theme", 0);
            backgroundImagePrefs = mSharedPreferences.getBoolean("keyboard_background_image", false);
            otherThemePrefs = mSharedPreferences.getBoolean("keyboard_theme_other", false);

            // With no stored values the defaults are 0 and false, so the first card shows as
            // applied. Once an image tab has applied a picture, no card does.
            if (position == adapterPosition && backgroundImagePrefs == false && otherThemePrefs == false)
            {
                viewHolder.applyImageView.setImageResource(R.drawable.ic_applied);
            }
            else
            {
                viewHolder.applyImageView.setImageResource(R.drawable.ic_apply);
            }
        }

        @Override
        public int getItemCount() {
            return list.length;
        }
    }
}
