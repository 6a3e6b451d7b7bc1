/*
 * Supplies a grid or list view with one cell per word from a fixed array. getCount reports the
 * array length. getView builds a cell from the grid_single layout only when no recycled view is
 * passed in, and keeps its TextView in a Holder stored as the view's tag. On each bind it sets a
 * font from the app assets and shortens long words by a limit chosen by the code value.
 */
package com.mibelia.words;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import urdu.islamic.keyboard.R;

public class IslamicWordsGrid extends BaseAdapter {

    /**
     * Indexed directly by getView and sized by getCount, so it must be non-null.
     */
    private final String[] words;
    /**
     * The value 3 selects the longer truncation limit in getView; any other value uses the shorter
     * one.
     */
    private int code;

    public IslamicWordsGrid(Context c, String[] words, int code) {
        mContext = c;
        this.words = words;
        this.code = code;
    }

    private Context mContext;

    @Override
    public int getCount() {
        return words.length;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        Holder holder;

        // A null view means nothing can be recycled, so a new cell is inflated and its Holder is
        // attached as the tag, letting later recycled calls skip findViewById.
        if (view == null) {
            LayoutInflater li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = li.inflate(R.layout.grid_single, null);
            holder = new Holder(view);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        // The font is set on every bind, so recycled cells get it as well.
        Typeface font = Typeface.createFromAsset(mContext.getAssets(), "fonts/nafees-web-naskh.ttf");
        holder.textView.setTypeface(font);
        String word = words[i];
        // Words of 15 characters or fewer are shown whole in any mode. An 18-character word is
        // shown whole when code is 3, and otherwise as its first 13 characters plus "..". A
        // 25-character word with code 3 becomes its first 20 characters plus "..".
        if (word.length() > 15) {
            if (code == 3) {
                // words up to 20 characters are shown whole in this mode
                if (word.length() > 20) {
                    String strNew = word.substring(0, 20);
                    holder.textView.setText(strNew + "..");
                } else {
                    holder.textView.setText(word);
                }
            } else {
                String strNew = word.substring(0, 13);
                holder.textView.setText(strNew + "..");
            }
        } else {
            holder.textView.setText(word);
        }

        return view;
    }

    public class Holder {

        TextView textView;

        public Holder(View view) {
            textView = view.findViewById(R.id.grid_text);
        }
    }
}
