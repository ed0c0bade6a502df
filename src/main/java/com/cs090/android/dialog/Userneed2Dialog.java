/*
 * Shows a centered, title-less notice dialog whose text is HTML taken from textdetail, with a
 * single button that closes it. Callers set the text, then call init, then show.
 */
package com.cs090.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cs090.android.R;

public class Userneed2Dialog extends Dialog implements View.OnClickListener {
    private Context context;
    private Window window = null;
    private String textdetail;
    private TextView tv_desc;
    private static final int REQUEST_ADDFRIEND = 113;

    public Userneed2Dialog(Context context) {
        super(context);
        this.context = context;
    }

    public String getTextdetail() {
        return textdetail;
    }

    public void setTextdetail(String textdetail) {
        this.textdetail = textdetail;
    }

    /**
     * textdetail must be set before this runs, because it is parsed with Html.fromHtml here and
     * not read again; requestWindowFeature has to come before setContentView, as the platform
     * rejects feature requests once content is set.
     */
    public void init() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_userneed2);

        windowDeploy(0, 0);

        View ok = findViewById(R.id.ok);
        tv_desc = (TextView) findViewById(R.id.desc);
        tv_desc.setText(Html.fromHtml(textdetail));
        // Lets long text scroll inside the TextView itself.
        tv_desc.setMovementMethod(ScrollingMovementMethod.getInstance());
        ok.setOnClickListener(this);

        setCanceledOnTouchOutside(false);
    }

    public void windowDeploy(int x, int y) {
        window = getWindow();
        window.setBackgroundDrawableResource(R.color.transparent);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = x;
        wl.y = y;
        wl.gravity = Gravity.CENTER;
        // Width is 80% of the screen width, truncated to an int: on a 1080px-wide screen that is
        // 864px.
        wl.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8F);
        window.setAttributes(wl);
    }

    @Override
    public void onClick(View v) {

        this.dismiss();
    }
}
