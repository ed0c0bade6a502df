// Plain stand-in for RongCloud IMKit's ConversationFragment: a chat input whose messages go through the send listener into the in-memory RongIMClient.
package io.rong.imkit.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

public class ConversationFragment extends Fragment {
    private RongExtension extension;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        extension = new RongExtension(getActivity(), this);
        RongIMClient.getInstance().clearMessagesUnreadStatus(getTargetId());
        return extension;
    }

    /** The chat partner, from the rong:// conversation URI that opened the screen, else the extra "targetId". */
    public String getTargetId() {
        Intent intent = getActivity() == null ? null : getActivity().getIntent();
        if (intent == null) {
            return null;
        }
        Uri data = intent.getData();
        if (data != null && data.isHierarchical() && data.getQueryParameter("targetId") != null) {
            return data.getQueryParameter("targetId");
        }
        return intent.getStringExtra("targetId");
    }

    public void onSendToggleClick(View v, String text) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())) {
            return;
        }
        send(TextMessage.obtain(text));
        if (extension != null) {
            extension.getInputEditText().setText("");
        }
    }

    /** There is no upload server, so each picture's remote URI is its local one. */
    public void onImageResult(List<Uri> selectedImages, boolean origin) {
        for (Uri uri : selectedImages) {
            ImageMessage image = ImageMessage.obtain(uri, uri);
            image.setRemoteUri(uri);
            send(image);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (extension != null) {
            extension.onActivityPluginResult(requestCode, resultCode, data);
        }
    }

    private void send(MessageContent content) {
        Message message = Message.obtain(getTargetId(), Conversation.ConversationType.PRIVATE, content);
        RongIM.OnSendMessageListener listener = RongContext.getInstance().getOnSendMessageListener();
        if (listener != null) {
            message = listener.onSend(message);
            if (message == null) {
                return;
            }
        }
        RongIMClient.getInstance().sendMessage(message);
        if (listener != null) {
            // This stub always passes a null error code because its send cannot fail, unlike
            // RongCloud, which passes an error code to onSent when a send fails.
            listener.onSent(message, null);
        }
    }
}
