// Plain stand-in for RongCloud IMKit's DefaultExtensionModule: the chat input's emoticons (none here) and plugins (pictures).
package io.rong.imkit;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.emoticon.IEmoticonTab;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.plugin.ImagePlugin;
import io.rong.imlib.model.Conversation;

public class DefaultExtensionModule {

    public void onAttachedToExtension(RongExtension extension) {
    }

    public List<IEmoticonTab> getEmoticonTabs() {
        // An empty list, unlike IMKit's default module, which returns its emoji tab.
        return new ArrayList<>();
    }

    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        List<IPluginModule> plugins = new ArrayList<>();
        plugins.add(new ImagePlugin());
        return plugins;
    }
}
