/*
 * Customises the Rong input bar. On attach it keeps the bar's input field, then offers one emoji
 * tab whose clicks type into or delete from that field. It replaces the plugin list with the image
 * picker and the camera plugin for every conversation type. onAttachedToExtension must run before
 * any emoji click, because the click handler reads the stored field.
 */
package com.cs090.android.activity.conversation.module;

import android.util.Log;
import android.view.KeyEvent;
import android.widget.EditText;

import com.cs090.android.activity.conversation.emoticon.MyEmojiTab;
import com.cs090.android.activity.conversation.plugin.TakePhotoPlugin;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.RongExtension;
import io.rong.imkit.emoticon.IEmojiItemClickListener;
import io.rong.imkit.emoticon.IEmoticonTab;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.plugin.ImagePlugin;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * CS090 扩展项插件
 *
 */
public class CS090ExtensionModule extends DefaultExtensionModule {
    /**
     * Input field of the attached extension; set in onAttachedToExtension and used by the emoji
     * tab's handlers.
     */
    private EditText editText;


    @Override
    public void onAttachedToExtension(RongExtension extension) {

        super.onAttachedToExtension(extension);
        editText = extension.getInputEditText();
    }


    @Override
    public List<IEmoticonTab> getEmoticonTabs() {
        MyEmojiTab emojiTab = new MyEmojiTab();
        emojiTab.setOnItemClickListener(new IEmojiItemClickListener() {
            @Override
            public void onEmojiClick(String emoji) {
                // Inserts at the selection start, so any selected text stays and the emoji goes
                // before it.
                int start = editText.getSelectionStart();
                editText.getText().insert(start, emoji);
            }

            @Override
            public void onDeleteClick() {
                // A single ACTION_DOWN delete key event lets the field's own key handling remove
                // text before the cursor.
                editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            }
        });
        ArrayList<IEmoticonTab> list = new ArrayList<>();
        list.add(emojiTab);
        return list;
    }

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        // The superclass plugins are not added; only the two below are returned.
        List<IPluginModule> pluginModules = new ArrayList<>();
        Log.i("TAG","CS090ExtensionModule===>>>>size"+pluginModules.size());
        IPluginModule imagePlugin = new ImagePlugin();
        IPluginModule camera = new TakePhotoPlugin();
        pluginModules.add(imagePlugin);
        pluginModules.add(camera);
        return pluginModules;
    }
}
