/*
 * Static helpers turn a server payment JSON into a request for one of two payment SDKs. dowxpay
 * reads trade_info.wx_data, copies seven fields into a WeChat PayReq, and sends it through the
 * app's shared IWXAPI. dozfbpay reads trade_info and trade_info.ali_data, builds an Alipay
 * key="value" order string, signs it, and returns it with the URL-encoded signature and sign_type
 * appended.
 */
package com.cs090.android.activity.gq.newgq;

import android.util.Log;

import com.cs090.android.Cs090Application;
import com.cs090.android.activity.alipay.pay.SignUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class PayUtils {

	public static void dowxpay(String payjson){
		IWXAPI api = Cs090Application.wxapi;
		PayReq req = new PayReq();
		try {
			JSONObject object = new JSONObject(payjson);
			JSONObject trade_info = object.getJSONObject("trade_info");
			JSONObject wx_data = trade_info.getJSONObject("wx_data");
			String appid = wx_data.getString("appid");
			String partnerid = wx_data.getString("partnerid");
			String prepayid = wx_data.getString("prepayid");
			// The JSON key "package" goes to packageValue, since package is a Java keyword.
			String packageValue = wx_data.getString("package");
			String noncestr = wx_data.getString("noncestr");
			String timestamp = wx_data.getString("timestamp");
			String sign = wx_data.getString("sign");
			req.appId = appid;
			req.partnerId = partnerid;
			req.prepayId = prepayid;
			req.packageValue = packageValue;
			req.nonceStr = noncestr;
			req.timeStamp = timestamp;
			req.sign = sign;
			// Reached only when every key was found; any missing key throws JSONException first
			// and no request is sent.
			api.sendReq(req);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static String dozfbpay(String payjson) {
		// Each field stays null if parsing fails before it is read, and string concatenation then
		// writes the text "null" into the order.
		String out_trade_no = null;
		String subject = null;
		String body = null;
		String money = null;
		String notify_url = null;
		String partner = null;
		String seller_id = null;
		try {
			JSONObject object = new JSONObject(payjson);
			Log.e("ssssssss", object.toString() + "   s");
			JSONObject trade_info = object.getJSONObject("trade_info");
			out_trade_no = trade_info.getString("out_trade_no");
			subject = trade_info.getString("subject");
			body = trade_info.getString("body");
			money = trade_info.getString("total_fee");
			JSONObject alidata = trade_info.getJSONObject("ali_data");
			notify_url = alidata.getString("notify_url");
			partner = alidata.getString("partner");
			seller_id = alidata.getString("seller_id");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 订单
		String strOrderInfo = "partner=" + "\"" + partner + "\"";
		strOrderInfo += "&";
		strOrderInfo += "seller_id=" + "\"" + seller_id + "\"";
		strOrderInfo += "&";
		strOrderInfo += "out_trade_no=" + "\"" + out_trade_no + "\"";
		strOrderInfo += "&";
		strOrderInfo += "subject=" + "\"" + subject + "\"";
		strOrderInfo += "&";
		strOrderInfo += "body=" + "\"" + body + "\"";
		strOrderInfo += "&";
		strOrderInfo += "total_fee=" + "\"" + money + "\"";
		strOrderInfo += "&";
		strOrderInfo += "notify_url=" + "\"" + notify_url + "\"";
		strOrderInfo += "&" + "service=\"mobile.securitypay.pay\"";
		strOrderInfo += "&" + "payment_type=\"1\"";
		strOrderInfo += "&" + "_input_charset=\"utf-8\"";
		strOrderInfo += "&" + "it_b_pay=\"30m\"";
		strOrderInfo += "&" + "return_url=\"m.alipay.com\"";
		// 签名
		String sign = SignUtils.sign(strOrderInfo, "RSA_PRIVATE_KEY_PLACEHOLDER");
		String getSignType = "sign_type=\"RSA\"";
		try {
			// URL-encoded with UTF-8 so characters such as +, / or = in the signature are escaped
			// before it is put in quotes.
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// sign and sign_type are appended after signing and are not part of the signed content.
		strOrderInfo += "&sign=" + "\"" + sign + "\"&" + getSignType;
		Log.e("ssssssss", strOrderInfo.toString() + "   s");
		return strOrderInfo;
	}
}
