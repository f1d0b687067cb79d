/*
 * Holds one stored push message and turns its JSON payload into a PushData object the first time
 * getContent is called. Parsing gives each field a default when its key is missing, strips the
 * push_code query parameter from an external link, and falls back to the session's main URL when
 * the link key is absent. The parsed result is cached in content, so a later setPayloadJson does
 * not change it until parsePayload runs again.
 */
package com.garnotra.ec.pushbox.message;

import android.net.Uri;
import android.util.Log;

import com.garnotra.ec.application.Cafe24SharedManager;
import com.garnotra.ec.fcm.PushData;
import com.garnotra.ec.prefs.SettingsManager;
import com.garnotra.ec.provider.ServiceFactory;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class PushBoxItem {
	private static final String TAG = "PushBoxItem";

	private int sequence;
	private String userId;
	private String locale;
	private String payloadJson;
	private boolean pushFlag;
	private long timestamp;
	private boolean read;
	private String uid;
	private String token;
	private PushData content;

	public PushBoxItem() {
	}

	/**
	 * The seventh argument is stored as uid and the eighth as token; PushBoxApi passes the item's
	 * uid and then its token in that order.
	 */
	public PushBoxItem(int sequence, String userId, String locale,
			String payload, boolean pushOn, long timestamp, String uid,
			String token) {

		this.sequence = sequence;
		this.userId = userId;
		this.locale = locale;
		payloadJson = payload;
		pushFlag = pushOn;
		this.timestamp = timestamp;
		this.uid = uid;
		this.token = token;
	}

	public String getUid() {
		return uid;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String uid) {
		token = uid;
	}

	public void setUid(String url) {
		uid = url;
	}

	public int getSequence() {
		return sequence;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public String getLocale() {
		return locale;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

	public boolean isPushFlag() {
		return pushFlag;
	}

	public String getUserId() {
		return userId;
	}

	public String getPayloadJson() {
		return payloadJson;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public PushData getContent() {
		// parsePayload assigns a fresh PushData before any check, so content is non-null after
		// this call unless parsing throws.
		if (content == null) {
			parsePayload(getPayloadJson());
		}

		return content;
	}

	public void setPayloadJson(String value) {
		payloadJson = value;
	}

	public void setTimestamp(long value) {
		timestamp = value;
	}

	/**
	 * Payloads shorter than 10 characters leave an empty PushData. The argument is used only for
	 * this length check, and the JSON itself is always read from getPayloadJson().
	 */
	public void parsePayload(String jsonString) {
		content = new PushData();

		if (jsonString.length() < 10) {
			return;
		}

		try {
			JSONObject jsonObject = new JSONObject(getPayloadJson());
			String title;
			String message;
			String body;
			String pushLinkType;
			boolean pushLinkUse;

			try {
				title = jsonObject.getString("title");
				content.setTitle(title);
			} catch (JSONException error) {
				content.setTitle("");
			}

			try {
				message = jsonObject.getString("contents");
				content.setContents(message);
			} catch (JSONException error) {
				content.setContents("");
			}

			try {
				body = jsonObject.getString("body");
				content.setBody(body);
			} catch (JSONException error) {
				content.setBody("");
			}

			try {
				pushLinkType = jsonObject.getString("pushlinktype");
				content.setPushLinkType(pushLinkType);
			} catch (JSONException error) {
				// A missing link type defaults to "external", which sends parsing down the
				// external-link branch below.
				content.setPushLinkType("external");
			}

			try {
				// Only the exact string "T" turns the link on.
				pushLinkUse = jsonObject.getString("pushlinkuse").equals("T");
				content.setPushLinkUse(pushLinkUse);
			} catch (JSONException error) {
				content.setPushLinkUse(false);
			}

			try {
				// The image URL is decoded as UTF-8; a missing key leaves it null.
				String strImageUrl = URLDecoder.decode(jsonObject.getString("pushimageurl"), "utf-8");
				content.setImageUrl(strImageUrl);
			} catch (JSONException error) {
				content.setImageUrl(null);
			}

			try {
				if (content.getPushLinkType().equals("external")) {
					// Rebuild the external link without the push_code query parameter.
					String strUrl = URLDecoder.decode(jsonObject.getString("external"), "utf-8");
					URL url = null;
					Uri uri = Uri.parse(strUrl);

					// Each kept parameter takes one value from getQueryParameter, and the names
					// come from a Set, so repeated keys collapse. Example: ?a=1&push_code=9&b=2
					// becomes ?a=1&b=2.
					Set<String> paramsList = uri.getQueryParameterNames();
					String paramsArray[] = paramsList.toArray(new String[paramsList.size()]);

					try {
						url = new URL(strUrl);
					} catch (MalformedURLException error) {
						Log.e(TAG, "Uncaught exception", error);
						throw new JSONException(error.getMessage());
					}

					// Scheme, authority and path come from java.net.URL, so any fragment of the
					// original link is not copied into the rebuilt one.
					Uri.Builder builder = new Uri.Builder().scheme(url.getProtocol()).encodedAuthority(url.getAuthority()).path(url.getPath());
					for (int i = 0; i < paramsArray.length; i++) {
						if (!paramsArray[i].equals("push_code")) {
							builder.appendQueryParameter(paramsArray[i], uri.getQueryParameter(paramsArray[i]));
						}
					}
					content.setExternalAddress(builder.build().toString());
					
				} else {
					// Internal links are decoded and stored as they are, without removing any
					// parameters.
					String strUrl = URLDecoder.decode(jsonObject.getString("internal"), "utf-8");
					content.setInternalAddress(strUrl);
				}

			} catch (JSONException error) {
				// A missing "external" or "internal" key in either branch, or an external link that
				// is not an absolute URL, ends here and sets linkUrl to the session's main URL;
				// fields set earlier keep their values.
				SettingsManager session = ServiceFactory.obtainSession(Cafe24SharedManager.getInstance());
				content.setExternalAddress(session.getMainUrl());
			}

		} catch (JSONException ignored) {
			// The payload is not valid JSON.

		} catch (UnsupportedEncodingException error) {
			// The error is only logged, and content keeps whatever fields were set before the
			// decode failed.
			Log.e(TAG, "Uncaught exception", error);
		}
	}

	public boolean isRead() {
		return read;
	}

	public void setRead(boolean read) {
		this.read = read;
	}
}
