// Plain stand-in for RongCloud IMKit's RongExtension: the chat input (text box, send, emoticon and plugin buttons) of a ConversationFragment.
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import io.rong.imkit.emoticon.IEmoticonTab;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

public class RongExtension extends LinearLayout {
    private final ConversationFragment fragment;
    private final EditText input;
    private final SparseArray<IPluginModule> pendingPlugins = new SparseArray<>();

    public RongExtension(Context context, ConversationFragment fragment) {
        super(context);
        this.fragment = fragment;
        setOrientation(VERTICAL);
        LinearLayout bar = new LinearLayout(context);
        addView(bar);
        input = new EditText(context);
        bar.addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        final LinearLayout emoticons = new LinearLayout(context);
        emoticons.setOrientation(VERTICAL);
        emoticons.setVisibility(GONE);
        for (DefaultExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
            module.onAttachedToExtension(this);
            for (IEmoticonTab tab : module.getEmoticonTabs()) {
                emoticons.addView(tab.obtainTabPager(context));
            }
            // Plugins are always asked for with PRIVATE in this stub; RongCloud's RongExtension
            // passes the type of the conversation it was set up for.
            for (final IPluginModule plugin : module.getPluginModules(Conversation.ConversationType.PRIVATE)) {
                addButton(bar, plugin.obtainTitle(context), new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        plugin.onClick(RongExtension.this.fragment, RongExtension.this);
                    }
                });
            }
        }
        if (emoticons.getChildCount() > 0) {
            addButton(bar, "表情", new OnClickListener() {
                @Override
                public void onClick(View v) {
                    emoticons.setVisibility(emoticons.getVisibility() == VISIBLE ? GONE : VISIBLE);
                }
            });
        }
        addButton(bar, "发送", new OnClickListener() {
            @Override
            public void onClick(View v) {
                RongExtension.this.fragment.onSendToggleClick(v, input.getText().toString());
            }
        });
        addView(emoticons);
    }

    private void addButton(LinearLayout bar, String text, OnClickListener listener) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(listener);
        bar.addView(button);
    }

    public EditText getInputEditText() {
        return input;
    }

    public ConversationFragment getFragment() {
        return fragment;
    }

    /**
     * Any request code is kept and passed on as it is in this stub; RongCloud's RongExtension
     * throws for codes above 255 and packs the plugin's position into the code it passes on.
     */
    public void startActivityForPluginResult(Intent intent, int requestCode, IPluginModule plugin) {
        pendingPlugins.put(requestCode, plugin);
        fragment.startActivityForResult(intent, requestCode);
    }

    /** Hands a result to the plugin that asked for it; returns false when none did. */
    public boolean onActivityPluginResult(int requestCode, int resultCode, Intent data) {
        IPluginModule plugin = pendingPlugins.get(requestCode);
        if (plugin == null) {
            return false;
        }
        pendingPlugins.remove(requestCode);
        plugin.onActivityResult(requestCode, resultCode, data);
        return true;
    }
}
