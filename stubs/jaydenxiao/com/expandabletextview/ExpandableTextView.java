// Stand-in for ExpandableTextView (jaydenxiao.com.expandabletextview): a working replacement, text cut to a few
// lines with a toggle to show all of it, the choice kept per list position.
package jaydenxiao.com.expandabletextview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ExpandableTextView extends LinearLayout {
    private static final int COLLAPSED_LINES = 4;
    private final TextView content;
    private final TextView toggle;
    private final SparseBooleanArray expanded = new SparseBooleanArray();
    private int position;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        content = new TextView(context);
        toggle = new TextView(context);
        toggle.setTextColor(0xFF3F7FBF);
        addView(content);
        addView(toggle);
        toggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                expanded.put(position, !expanded.get(position));
                // This stub opens or closes the text at once, while the library's
                // ExpandableTextView animates the change in height.
                requestLayout();
            }
        });
    }

    public void setText(CharSequence text, int position) {
        this.position = position;
        content.setText(text);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        content.setMaxLines(Integer.MAX_VALUE);
        toggle.setVisibility(GONE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (content.getLineCount() <= COLLAPSED_LINES) {
            return;
        }
        boolean open = expanded.get(position);
        toggle.setVisibility(VISIBLE);
        toggle.setText(open ? "收起" : "全文");
        if (!open) {
            content.setMaxLines(COLLAPSED_LINES);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
