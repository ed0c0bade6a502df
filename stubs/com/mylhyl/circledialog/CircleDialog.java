// Stand-in for CircleDialog (com.mylhyl.circledialog): a working replacement, a rounded dialog with a title,
// a list of items and a negative button.
package com.mylhyl.circledialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mylhyl.circledialog.callback.ConfigButton;
import com.mylhyl.circledialog.callback.ConfigDialog;
import com.mylhyl.circledialog.params.ButtonParams;
import com.mylhyl.circledialog.params.DialogParams;

public class CircleDialog {
    public static class Builder {
        private final FragmentActivity activity;
        private final DialogParams dialogParams = new DialogParams();
        private final ButtonParams negativeParams = new ButtonParams();
        private float width = 0.9f;
        private String title;
        private int titleColor = Color.BLACK;
        private String[] items;
        private AdapterView.OnItemClickListener itemListener;
        private String negative;
        private View.OnClickListener negativeListener;

        public Builder(FragmentActivity activity) {
            this.activity = activity;
        }

        public Builder configDialog(ConfigDialog config) {
            config.onConfig(dialogParams);
            return this;
        }

        /** Width as a fraction of the screen width. */
        public Builder setWidth(float width) {
            this.width = width;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setTitleColor(int color) {
            titleColor = color;
            return this;
        }

        public Builder setItems(String[] items, AdapterView.OnItemClickListener listener) {
            this.items = items;
            itemListener = listener;
            return this;
        }

        public Builder setNegative(String text, View.OnClickListener listener) {
            negative = text;
            negativeListener = listener;
            return this;
        }

        public Builder configNegative(ConfigButton config) {
            config.onConfig(negativeParams);
            return this;
        }

        /**
         * Shows a plain Dialog with fixed text sizes, padding and corner radius, whereas
         * CircleDialog shows a DialogFragment and reads these from its params objects.
         */
        public Dialog show() {
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            int pad = (int) (14 * dm.density);
            LinearLayout root = new LinearLayout(activity);
            root.setOrientation(LinearLayout.VERTICAL);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.WHITE);
            bg.setCornerRadius(12 * dm.density);
            root.setBackground(bg);
            if (title != null) {
                TextView t = new TextView(activity);
                t.setText(title);
                t.setTextColor(titleColor);
                t.setTextSize(18);
                t.setGravity(Gravity.CENTER);
                t.setPadding(pad, pad, pad, pad);
                root.addView(t);
            }
            if (items != null) {
                ListView list = new ListView(activity);
                list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, items));
                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        dialog.dismiss();
                        if (itemListener != null) {
                            itemListener.onItemClick(parent, view, position, id);
                        }
                    }
                });
                root.addView(list);
            }
            if (negative != null) {
                TextView b = new TextView(activity);
                b.setText(negative);
                b.setTextColor(negativeParams.textColor);
                b.setTextSize(16);
                b.setGravity(Gravity.CENTER);
                b.setPadding(pad, pad, pad, pad);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (negativeListener != null) {
                            negativeListener.onClick(v);
                        }
                    }
                });
                root.addView(b);
            }
            dialog.setContentView(root);
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout((int) (dm.widthPixels * width), android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
            if (dialogParams.animStyle != 0) {
                window.setWindowAnimations(dialogParams.animStyle);
            }
            dialog.show();
            return dialog;
        }
    }
}
