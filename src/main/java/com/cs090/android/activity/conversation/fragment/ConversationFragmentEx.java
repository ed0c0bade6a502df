/*
 * Extends the Rong conversation screen so that typed text goes first to the app server through a
 * presenter, and is handed to Rong's own send only when the server answers in onMessageback.
 * Before that server call, ensure swaps each character found in sEmojiMap for a "&#code;" token
 * and records token-to-code-point pairs in sendEmojiMap. onMessageback turns those tokens back
 * into characters, sends through the superclass and clears the map. Images go the other way: Rong
 * sends them, the registered send listener calls onImageMessageBack, and the remote URL is
 * reported through a second presenter whose success reply is ignored. onCreate must run before any
 * send, since it builds both presenters, the user and the maps.
 */
package com.cs090.android.activity.conversation.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.cs090.android.Cs090Application;
import com.cs090.android.activity.conversation.emoticon.EmojiInfo;
import com.cs090.android.activity.conversation.listenner.IRMSendImageBack;
import com.cs090.android.activity.conversation.listenner.RongIMSendMessageListener;
import com.cs090.android.activity.conversation.plugin.TakePhotoPlugin;
import com.cs090.android.activity.live.base.TCUtils;
import com.cs090.android.entity.User;
import com.cs090.android.project.contract.SendMessageContractor;
import com.cs090.android.project.presenter.SendMessagePresenterImpl;

import io.rong.imkit.RongContext;
import io.rong.imkit.emoticon.AndroidEmoji;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.message.ImageMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConversationFragmentEx  extends ConversationFragment implements SendMessageContractor.View,IRMSendImageBack {
    /**
     * 密度
     */
    private static float density;
    /**
     * Logged-in user read once in onCreate; its token goes with every presenter call.
     */
    private User user;
    private SendMessageContractor.Presenter sendMessageContractor;
    /** Image sends answer here, so their reply never reaches the text path of onMessageback. */
    private SendMessageContractor.Presenter sendImageContractor;
    /**
     * Send view from the first onSendToggleClick, kept so the deferred super.onSendToggleClick in
     * onMessageback has a view to pass.
     */
    private View       tokenView;
    private RongIMSendMessageListener rongIMSendMessageListener;
    /**
     * Tokens made by ensure for the pending text, mapped to their code points; onMessageback
     * reverses them and then clears the map, so entries stay until a text reply arrives.
     */
    private Map<String, Integer> sendEmojiMap;
    private static final int TYPE_TEXT = 1;
    private static final int TYPE_IMAGE = 2;
    /**
     * Code points treated as emoji, keyed by code point; ensure rewrites only characters found
     * here.
     */
    private Map<Integer, EmojiInfo> sEmojiMap;
    /**
     * The type of the sends made through sendMessageContractor; image sends go through
     * sendImageContractor and leave it alone.
     */
    private int current_chat_type = TYPE_TEXT;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This fragment is the view for text sends, so their server replies land in onMessageback.
        sendMessageContractor = new SendMessagePresenterImpl(this);
        // Replies to image sends are dropped here, but failures still reach the fragment's toast.
        sendImageContractor = new SendMessagePresenterImpl(new SendMessageContractor.View() {
            @Override
            public void onMessageback(String msg) {
                // the image went out through Rong already
            }

            @Override
            public void onFail(String msg, String code) {
                ConversationFragmentEx.this.onFail(msg, code);
            }
        });
        user = Cs090Application.getInstance().getUser_2();
        sEmojiMap = TCUtils.getEmojiMap(getActivity());
        sendEmojiMap = new HashMap<String, Integer>();
        // The send listener registered with RongContext is cast to RongIMSendMessageListener and
        // given this fragment, which is how sent images reach onImageMessageBack.
        rongIMSendMessageListener = (RongIMSendMessageListener) RongContext.getInstance().getOnSendMessageListener();
        if(rongIMSendMessageListener!=null){
            rongIMSendMessageListener.setIrmSendImageBack(this);
        }
    }


    /**
     * 发送文本，该方发是给融云默认提供
     *
     * @param text
     */
    @Override
    public void onSendToggleClick(View v, String text) {

        // ensure reads only the plain characters of this string, so spans added here never reach
        // the server.
        CharSequence tempText = AndroidEmoji.ensure(text);
        SpannableString ss = new SpannableString(tempText);

        String s = ensure(ss);
        current_chat_type = TYPE_TEXT;
        // Only the first view is kept; later clicks reuse it.
        if (this.tokenView==null) {
            this.tokenView=v;
        }
        // Nothing is sent to Rong yet; the server reply drives the real send in onMessageback.
        sendMessageContractor.sendMessage(1235, user.getToken(), getTargetId(), s,""+current_chat_type);

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera results under TakePhotoPlugin.REQCODE are read here rather than by the
        // superclass: the URIs in EXTRA_RETURN_RESULT and the "sendOrigin" flag take the same
        // route as picked images. A cancelled camera result is dropped, and every other request
        // code goes to the superclass.
        if(requestCode==TakePhotoPlugin.REQCODE){
            if(resultCode==Activity.RESULT_OK){
                boolean sendOrigin = data.getBooleanExtra("sendOrigin", false);
                ArrayList<Uri> uris =data.getParcelableArrayListExtra(Intent.EXTRA_RETURN_RESULT);
                onImageResult(uris,sendOrigin);
            }
        }else{
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onImageResult(List<Uri> selectedImages, boolean origin) {
        super.onImageResult(selectedImages, origin);
    }
    /**
     * 文本回调，但是发消消息需要
     */

    @Override
    public void onMessageback(String msg) {
        // The field is only ever set to TYPE_TEXT, so every reply passes this test.
        if(current_chat_type==TYPE_TEXT){
            int size = sendEmojiMap.size();
            // With no tokens recorded, the server's text is sent to Rong as it came back.
            if(size==0){
                super.onSendToggleClick(tokenView, msg);
            }else{
                Set<String> set = sendEmojiMap.keySet();

                for(String keyHandle:set){
                    // For example, the entry "&#128512;" to 128512 gives two chars from
                    // Character.toChars, joined into one string that replaces the token.
                    int keyPoint = sendEmojiMap.get(keyHandle);
                    char[] chars=Character.toChars(keyPoint);
                    String key=Character.toString(chars[0]);
                    for(int i=1;i<chars.length;i++){
                        key+=Character.toString(chars[i]);
                    }
                    if(msg.contains(keyHandle)){
                        // String.replace swaps every occurrence of the token in the reply, not
                        // just the first.
                        msg=msg.replace(keyHandle,key);
                    }
                }
                //文本回调
                super.onSendToggleClick(tokenView, msg);
                // Cleared after the send so this text's tokens are not applied to the next reply.
                sendEmojiMap.clear();
            }
        }




    }

    @Override
    public void onFail(String msg, String code) {
        // Reached by failures from both presenters, shown as a short toast.
        Toast.makeText(getActivity(),msg,Toast.LENGTH_SHORT).show();
        Log.i("TAG","msg"+msg+code);
    }

    /**
     * Walks the text once and skips a high surrogate until its low half arrives. That low half is
     * joined with the char before it into one code point, and a lone low surrogate is skipped.
     * When a code point is in sEmojiMap, its one or two chars are replaced by the token, the char
     * array is rebuilt and the index moves past the token. Each token is recorded in sendEmojiMap
     * so onMessageback can undo it.
     */
    public String ensure(SpannableString spannableString) {

        String chatContent = spannableString.toString();
        char[] chars = chatContent.toCharArray();
        Log.i("TAG", "chatContentLength:" + chatContent.length());
        Log.i("TAG", "charsLength:" + chars.length);

        for (int i = 0; i < chars.length; i++) {
            boolean isSurrogatePair = false;

            int codePoint;
            Log.i("TAG", "" + chars[i]);
            // The pair is handled when its low half is reached, which looks back one char.
            if (Character.isHighSurrogate(chars[i])) {
                continue;
            } else if (Character.isLowSurrogate(chars[i])) {

                if (i > 0 && Character.isSurrogatePair(chars[i - 1], chars[i])) {
                    codePoint = Character.toCodePoint(chars[i - 1], chars[i]);
                    isSurrogatePair = true;
                } else {
                    continue;
                }
            } else {
                codePoint = chars[i];
                isSurrogatePair = false;
            }

            int key = Integer.valueOf(codePoint);

            // For example code point 128512 gives the token "&#128512;", 9 chars long.
            String hexStr = "&#" + key + ";";

            if (sEmojiMap.containsKey(key)) {
                if (isSurrogatePair) {
                    Log.i("TAG", "start" + (i - 1));
                } else {
                    Log.i("TAG", "start" + i);
                }
                Log.i("TAG", "end" + (i + 1));
                // delStr covers both chars of a pair or the single char; replace then changes
                // every occurrence of it in the text.
                String delStr = chatContent.substring(isSurrogatePair ? i - 1 : i, i + 1);
                chatContent = chatContent.replace(delStr, hexStr);
                chars = chatContent.toCharArray();
                // A one-char match at index 3 with a 9-char token sets i to 11, so the loop goes
                // on at 12, the first char after the token.
                i = i + hexStr.length() - 1;
                // Recorded so onMessageback can turn this token back into its character.
                sendEmojiMap.put(hexStr,key);
            }
        }
        return chatContent;
    }

    /**
     * 图片消息回调
     * @param message
     */
    @Override
    public void onImageMessageBack(ImageMessage message) {
        // Sent through its own presenter, so the reply is not resent as text and a text still
        // waiting for its reply is not taken for an image.
        String remoteUrl = message.getRemoteUri().toString();
        // The image's remote URL goes to the server with type 2 (TYPE_IMAGE) as a string.
        sendImageContractor.sendMessage(1235, user.getToken(), getTargetId(), remoteUrl,""+TYPE_IMAGE);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(rongIMSendMessageListener!=null){
            // Called on the same listener this fragment was hooked into in onCreate, when the
            // fragment goes away.
            rongIMSendMessageListener.unRigisterListenner();
        }
    }
}
