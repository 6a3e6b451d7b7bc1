/*
 * Lists downloadable flag images from a server in a two-column grid and saves a chosen one as a
 * PNG on the device. Each time the tab becomes visible, JSONAsyncTask fetches a JSON listing from
 * mURL and replaces mFlaglist and the grid's adapter, and each cell loads its preview from mURL
 * plus the file name. Tapping a cell's download button records adapterPosition and fileName and
 * checks the storage permission, then DownloadImage fetches the image, drops the row, writes the
 * file and may show an interstitial ad. The click handler, the permission callbacks and the
 * download all share adapterPosition and fileName, so these must not change between the tap and
 * the end of the download.
 */
package com.android;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import urdu.islamic.keyboard.R;

public class TabFlagsOnLine extends Fragment implements FragmentInterface {

    RecyclerView mRecyclerView;
    /**
     * Default base address, which onCreateView replaces with the "flags_url" preference when one
     * is stored. The listing request and each image URL are both built by appending to it, so it
     * needs its trailing slash.
     */
    String mURL = "http://203.0.113.122/urdukeyboard/allFlags/";
    ArrayList<ThemeModel> mFlaglist;
    /**
     * Folder checked for files that already exist, so that those names are left out of the fetched
     * listing.
     */
    File path;
    /**
     * Index of the row whose download button was tapped. The click handler sets it, and both
     * proceedAfterPermission and DownloadImage read it.
     */
    private int adapterPosition = RecyclerView.NO_POSITION;
    /**
     * Name the downloaded image is saved under, taken from the tapped row before any asynchronous
     * step.
     */
    public String fileName;
    private GridLayoutManager gridLayout;
    private InterstitialAd mInterstitialAd;
    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private static final int EXTERNAL_STORAGE_PERMISSION_CONSTANT = 100;
    /**
     * Request code matched in onActivityResult. A return with this code checks the permission
     * again and resumes the download if it is now granted.
     */
    private static final int REQUEST_PERMISSION_SETTING = 200;

    public TabFlagsOnLine() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.tab_flags_online, container, false);
        // With no stored "flags_url", mURL keeps its built-in default.
        mURL = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("flags_url", mURL);
        path = new File(Environment.getExternalStorageDirectory().getPath() + "/keyboard flags/");
        mFlaglist = new ArrayList<>();
        // Starts loading the first interstitial now, so one can be ready by the time a download
        // finishes.
        InterstitialAdmob();
        // Two columns, so a list of 5 flags fills three rows, with the last row holding one cell.
        gridLayout = new GridLayoutManager(getActivity(), 2);
        mRecyclerView = v.findViewById(R.id.cardView);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(gridLayout);
        return v;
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
    public void fragmentBecameVisible() {
        // Each call starts a new fetch into a new list, so showing the tab again lists each flag
        // once.
        new JSONAsyncTask().execute(mURL);

    }

    /**
     * Asks for write access under EXTERNAL_STORAGE_PERMISSION_CONSTANT, and the answer arrives in
     * onRequestPermissionsResult. The result of the rationale call is not used, so no explanation
     * is shown before the system dialog.
     */
    private void requestStoragePermission() {
        shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        requestPermissions(
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                EXTERNAL_STORAGE_PERMISSION_CONSTANT
        );
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        if (requestCode == EXTERNAL_STORAGE_PERMISSION_CONSTANT) {

            // An empty grantResults array, as when the request is interrupted, counts as a denial
            // and shows the toast.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                proceedAfterPermission();
            } else {
                Toast.makeText(getActivity(), "You Denied Permission To Access Storage..", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * adapterPosition must be a valid index into mFlaglist before this runs. The click handler
     * sets it, and its initial NO_POSITION would make get() throw.
     */
    public void proceedAfterPermission() {
        // The download starts only when isConnectingToInternet reports a connection. The image URL
        // is the base address plus the tapped row's file name.
        ConnectionDectect cd = new ConnectionDectect(getActivity());
        if (cd.isConnectingToInternet()) {
            new DownloadImage().execute(mURL + mFlaglist.get(adapterPosition).getFlagName());


        } else {
            Toast.makeText(getActivity(), "No internet, please connect!!!", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Fetches the flag listing off the UI thread behind a progress dialog that cannot be
     * cancelled, then installs a new adapter with the result. It expects a JSON object whose "dir"
     * array holds objects that each have a string "file", and a missing key fails the parse at
     * that entry.
     */
    class JSONAsyncTask extends AsyncTask<String, Void, Boolean> {
        ProgressDialog dialog;
        ArrayList<ThemeModel> fetched = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


            dialog = new ProgressDialog(getActivity());
            dialog.setMessage("Loading...");
            dialog.show();
            dialog.setCancelable(false);

        }

        @Override
        protected Boolean doInBackground(String... urls) {
            try {
                HttpGet httpGet = new HttpGet(urls[0]);
                HttpClient httpclient = new DefaultHttpClient();
                HttpResponse response = httpclient.execute(httpGet);

                int status = response.getStatusLine().getStatusCode();

                // Any status other than 200 falls through to return false, which leads to the
                // error toast.
                if (status == HttpStatus.SC_OK) {
                    HttpEntity entity = response.getEntity();
                    String data = EntityUtils.toString(entity);


                    JSONObject jo = new JSONObject(data);
                    JSONArray jsonArray = jo.getJSONArray("dir");

                    // Runs on the background thread and fills this task's own list, which
                    // onPostExecute then hands to the grid on the UI thread.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject entry = jsonArray.getJSONObject(i);

                        // An entry is skipped when a file of that name is already in the folder.
                        ThemeModel hm = new ThemeModel();
                        if (!new File(path, entry.getString("file")).exists()) {
                            hm.setFlagName(entry.getString("file"));
                            fetched.add(hm);
                        }

                    }
                    return true;
                }

            } catch (IOException e) {
                // IO and JSON errors both end in false. Entries added to fetched before a JSON
                // error stay in it and are still shown by onPostExecute.
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return false;
        }

        protected void onPostExecute(Boolean result) {
            dialog.cancel();

            // The list and adapter are replaced only when something was fetched, so an empty
            // result keeps the grid as it was. The null check covers a view that was never
            // created.
            if (fetched.size() > 0 & mRecyclerView != null) {
                mFlaglist = fetched;
                mRecyclerView.setAdapter(new RecyclerViewdapter(mFlaglist));
            }
            // A failed fetch shows this toast even when a partial list was installed just above.
            if (!result) {
                Toast.makeText(getActivity(), "Unable to fetch data from server", Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Downloads one image as a Bitmap. On success it removes the tapped row and writes the image
     * as a PNG.
     */
    private class DownloadImage extends AsyncTask<String, Void, Bitmap> {
        ProgressDialog mProgressDialog;


        protected void onPreExecute() {
            super.onPreExecute();


            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setMessage("Downloading...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show();


        }

        @Override
        protected Bitmap doInBackground(String... URL) {


            String imageURL = URL[0];

            // Stays null when opening or reading the stream fails. decodeStream also returns null
            // for data it cannot decode, and onPostExecute treats null as a failed download.
            Bitmap bitmap = null;
            try {
                // Download Image from URL
                InputStream input = new java.net.URL(imageURL).openStream();
                // Decode Bitmap
                bitmap = BitmapFactory.decodeStream(input);
                input.close();
            } catch (Exception e) {
                e.printStackTrace();

            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            mProgressDialog.dismiss();
            if (result == null) {
                Toast.makeText(getActivity(), "Unable to download image", Toast.LENGTH_LONG).show();
                return;
            }

            // The tapped row is removed before saving, so adapterPosition must still point at it.
            mFlaglist.remove(adapterPosition);
            // The whole grid is redrawn, so the rows after the removed one move up by one
            // position.
            mRecyclerView.getAdapter().notifyDataSetChanged();


            String state = Environment.getExternalStorageState();
            File folder;


            // Uses external storage when it is mounted, and the app's own files directory
            // otherwise.
            if (Environment.MEDIA_MOUNTED.equals(state)) {

                folder = Environment.getExternalStorageDirectory();

            } else {

                folder = getActivity().getFilesDir();
            }

            File myDir = new File(folder.getAbsolutePath() + "/.keyboardThemes");
            // mkdirs returns false when the folder already exists. That result is ignored, and a
            // real failure shows up as an exception when the file is opened.
            myDir.mkdirs();

            File file = new File(myDir, fileName);

            try {
                // Comparing resolved paths keeps the file inside myDir. A fileName such as
                // "../x.png" resolves outside the folder and is refused by this throw, which the
                // catch below reports as a failed download.
                if (!file.getCanonicalPath().startsWith(myDir.getCanonicalPath() + File.separator)) {
                    throw new IOException("Invalid file name: " + fileName);
                }
                // try-with-resources closes the stream even when compress throws. PNG is lossless,
                // so the quality value of 100 has no effect.
                try (OutputStream output = new FileOutputStream(file)) {
                    // Compress into png format image
                    result.compress(Bitmap.CompressFormat.PNG, 100, output);
                    output.flush();
                }
                Toast.makeText(getActivity(), "Image downloded successsfully", Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), "Unable to download image", Toast.LENGTH_LONG).show();
            }
            // The ad is shown only if one has finished loading, and otherwise the download
            // completes without it.
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PERMISSION_SETTING) {
            if ((ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
                //Got Permission
                proceedAfterPermission();
            }
        }
    }


    /**
     * Rebuilds mFlaglist with up to twelve entries named mURL followed by 0.png to 11.png. The
     * inner loop leaves x holding only the last name in the folder listing. A candidate is dropped
     * when its text from character 40 on equals that name, and substring throws when s has fewer
     * than 40 characters.
     */
    public void initializeURLlist() {

        mFlaglist.clear();
        String x = "";
        for (int i = 0; i < 12; i++) {
            if (path.exists() && path.isDirectory() && !path.list().equals(0))
                for (int j = 0; j < path.list().length; j++) {
                    x = path.list()[j];
                }
            ThemeModel hm = new ThemeModel();

            String s = mURL + i + ".png";
            if (!s.substring(40).equals(x)) {
                hm.setFlagName(mURL + i + ".png");

                mFlaglist.add(hm);
            }

        }

    }

    /**
     * Holds the preview image and the download button of one grid cell. The listener is attached
     * once per holder and looks up its row only when tapped, so it stays correct after rows move.
     */
    public class RecyclerViewHolder extends RecyclerView.ViewHolder {

        public ImageView coverImageView, downloadImage;

        public RecyclerViewHolder(View itemView) {
            super(itemView);

            coverImageView = itemView.findViewById(R.id.imageView);
            downloadImage = itemView.findViewById(R.id.downloadImage);
            downloadImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition() returns -1 while the row is being removed or rebound,
                    // and such a tap is ignored.
                    adapterPosition = getAdapterPosition();
                    if (adapterPosition == RecyclerView.NO_POSITION) return;

                    mRecyclerView.getAdapter().notifyDataSetChanged();

                    // Captured now so that DownloadImage saves under the tapped row's name.
                    fileName = mFlaglist.get(adapterPosition).getFlagName();

                    // If the permission is already held the download starts at once, and otherwise
                    // it starts from onRequestPermissionsResult once granted.
                    if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        proceedAfterPermission();
                    } else {
                        requestStoragePermission();
                    }
                }
            });
        }
    }


    /**
     * Keeps the list it is given by reference. After JSONAsyncTask installs it, mFlaglist and list
     * are the same object, so removing from mFlaglist in DownloadImage also lowers getItemCount.
     */
    public class RecyclerViewdapter extends RecyclerView.Adapter<RecyclerViewHolder> {
        public ArrayList<ThemeModel> list;

        public RecyclerViewdapter(ArrayList<ThemeModel> data) {
            this.list = data;
        }

        @Override
        public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.on_line_recycle_items, parent, false);


            return new RecyclerViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerViewHolder holder, int position) {

            // The preview URL is the same address that a later download of this row fetches.
            String url = mURL + list.get(position).getFlagName();

            // Glide shows ic_loading in the cell until the image arrives.
            Glide
                    .with(getActivity())
                    .load(url)
                    .centerCrop()
                    .placeholder(R.drawable.ic_loading)
                    .fitCenter()
                    .into(holder.coverImageView);

        }

        @Override
        public int getItemCount() {
            return list.size();
        }
    }

    /**
     * Creates the interstitial, requests the first ad and keeps one loading, because a failed load
     * and a closed ad each request another right away.
     */
    private void InterstitialAdmob() {
        mInterstitialAd = new InterstitialAd(getActivity());
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.ad_interstitial_id));

        AdRequest adRequest = new AdRequest.Builder().build();

        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new AdListener() {
            public void onAdLoaded() {
            }

            public void onAdFailedToLoad(int errorCode) {
                // Retries immediately on each failure, with no delay and no limit.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }

            public void onAdOpened() {

            }

            public void onAdLeftApplication() {

            }

            public void onAdClosed() {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
    }

}
