/*
 * Checks CipherUtils and ParseBaseResponse together: encrypted text round-trips as lowercase hex
 * whatever key string the caller passes, and a reply's state, msg and data are read as text, with
 * data decoded when data_type is EN.
 */
package com.cs090.android.netcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cs090.android.entity.JsonResponse;
import com.cs090.android.util.CipherUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** endata and "en" replies: one cipher and one key whatever literal a call site passes; the reply envelope. */
@RunWith(RobolectricTestRunner.class)
public class ResponseProtocolTest {

    @Test
    public void cipherRoundTripIgnoresTheKeyLiteral() throws Exception {
        String plain = "{\"userid\":\"张三\",\"pwd\":\"p@ss\"}";
        // Encrypting under one key literal and decoding under another must still return the plain
        // text, so the argument does not choose the key.
        String sent = CipherUtils.encrypt("YOUR_ENC_KEY", plain);
        assertTrue(sent.matches("[0-9a-f]+"));
        assertEquals(plain, CipherUtils.decode("CHANGE_ME", sent));
    }

    @Test
    public void plainReplyKeepsDataAsText() {
        JsonResponse r = ParseBaseResponse.parseJsonResponse("{\"state\":200,\"msg\":\"ok\",\"data\":{\"name\":\"a.jpg\"}}");
        assertEquals(200, r.getState());
        assertEquals("ok", r.getMsg());
        assertEquals("a.jpg", ParseBaseResponse.getImageUrl("{\"state\":200,\"msg\":\"ok\",\"data\":{\"name\":\"a.jpg\"}}"));
        assertTrue(r.getData().contains("a.jpg"));
    }

    @Test
    public void encryptedReplyIsDecoded() throws Exception {
        // A state given as a string still parses to 300, and EN marks data as cipher text to
        // decode.
        JSONObject reply = new JSONObject().put("state", "300").put("msg", "请重新登录").put("data_type", "EN")
                .put("data", CipherUtils.encrypt("CHANGEME", "[1,2]"));
        JsonResponse r = ParseBaseResponse.parseJsonResponse(reply.toString());
        assertEquals(300, r.getState());
        assertEquals("[1,2]", r.getData());
    }

    @Test
    public void missingDataOrBadStateGivesNull() {
        // A reply without data gives null, as does a state that is not a number; a missing state
        // defaults to 500.
        assertNull(ParseBaseResponse.parseJsonResponse("{\"state\":200,\"msg\":\"ok\"}"));
        assertNull(ParseBaseResponse.parseJsonResponse("{\"state\":\"x\",\"data\":\"\"}"));
        assertEquals(500, ParseBaseResponse.parseJsonResponse("{\"data\":\"\"}").getState());
    }
}
