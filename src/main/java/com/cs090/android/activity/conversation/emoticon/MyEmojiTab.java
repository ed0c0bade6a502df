/*
 * Builds a white eight-column grid on each obtainTabPager call. Its adapter draws each code point
 * as text, with a delete cell last. The click handler maps a position back to the same code point
 * by its offset from the first emoji. The listener is read at click time, so it may be set before
 * or after the pager is built, and taps are ignored while it is null.
 */
package com.cs090.android.activity.conversation.emoticon;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import io.rong.imkit.emoticon.IEmoticonTab;
import io.rong.imkit.emoticon.IEmojiItemClickListener;

/**
 * The chat's emoji tab: the Unicode emoticons U+1F600 to U+1F64F in a grid, with a delete key
 * in the last cell. A tap hands the emoji's text (or the delete) to the listener that
 * CS090ExtensionModule sets, which edits the input box.
 */
public class MyEmojiTab implements IEmoticonTab {

    /**
     * The range is inclusive: 0x1F64F - 0x1F600 + 1 = 80 emoji at positions 0 to 79.
     */
    private static final int FIRST_EMOJI = 0x1F600;
    private static final int LAST_EMOJI = 0x1F64F;
    /**
     * This is the text of the delete cell; it never reaches the listener, which gets onDeleteClick
     * instead.
     */
    private static final String DELETE = "\u232B";
    private IEmojiItemClickListener onItemClickListener;

    public void setOnItemClickListener(IEmojiItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public View obtainTabPager(Context context) {
        GridView gridView = new GridView(context);
        gridView.setNumColumns(8);
        gridView.setGravity(Gravity.CENTER);
        gridView.setBackgroundColor(Color.WHITE);
        gridView.setAdapter(new EmojiGridAdapter(context));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onItemClickListener == null) {
                    return;
                }
                // Position 80 is the cell after the last emoji, which is the delete key that
                // getCount adds.
                if (position == LAST_EMOJI - FIRST_EMOJI + 1) {
                    onItemClickListener.onDeleteClick();
                } else {
                    onItemClickListener.onEmojiClick(emojiAt(position));
                }
            }
        });
        return gridView;
    }

    private static String emojiAt(int position) {
        // These code points lie above U+FFFF, so Character.toChars yields a surrogate pair;
        // position 0 gives U+1F600.
        return new String(Character.toChars(FIRST_EMOJI + position));
    }

    private static class EmojiGridAdapter extends BaseAdapter {

        private Context context;

        EmojiGridAdapter(Context context) {
            this.context = context;
        }

        /**
         * 80 emoji plus 1 delete key make 81 cells: ten full rows of eight and one cell on an
         * eleventh row.
         */
        @Override
        public int getCount() {
            // All the emoticons plus the delete key.
            return LAST_EMOJI - FIRST_EMOJI + 2;
        }

        @Override
        public String getItem(int position) {
            // The last index maps to the delete text, the same index the click handler treats as
            // delete.
            return position == getCount() - 1 ? DELETE : emojiAt(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled cells are reused as they are; only new ones get gravity, size and padding.
            TextView textView = (TextView) convertView;
            if (textView == null) {
                textView = new TextView(context);
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(24);
                // This is 8dp of vertical padding in pixels; on a density-2 screen it is 16px.
                int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
                textView.setPadding(0, padding, 0, padding);
            }
            textView.setText(getItem(position));
            return textView;
        }
    }
}
