/*
 * Reads, filters, counts and stores push-box messages held in a local store, and forwards remote
 * history requests. loadList pulls rows for a locale and path, scoped to the logged-in user only
 * when the session is ready, and returns them in reversed order. findFirstId, filterByMode and
 * countBefore build on that list to find a marker uid and count the items ahead of it.
 * updateAndCount writes that marker into the settings as the first push id, and the background save
 * later reads the same value as its stop point, so the two paths share state through the settings
 * object.
 */
package com.garnotra.ec.pushbox.list;

import android.content.Context;
import android.os.AsyncTask;

import com.garnotra.ec.api.ApiClient;
import com.garnotra.ec.localdb.LocalDataStore;
import com.garnotra.ec.prefs.SettingsManager;
import com.garnotra.ec.provider.ServiceFactory;
import com.garnotra.ec.pushbox.message.PushBoxItem;
import com.garnotra.ec.response.ApiResponse;
import com.garnotra.ec.utils.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class PushBoxApi {
	
	/**
	 * Created lazily by loadList, countUnread or saveMessages when still null; because it is
	 * protected, a subclass that assigns it first skips that creation.
	 */
	protected LocalDataStore storage;

	private SettingsManager settings;
	private Context context;

	public PushBoxApi(Context context) {
		this.context = context;
		settings = ServiceFactory.obtainSession(context);
	}

	public ArrayList<PushBoxItem> loadList(String path, String local) {
		if (storage == null) {
			storage = new LocalDataStore(context);
		}
		ArrayList<PushBoxItem> arrayList;

		String selectedValues[] = new String[3];
		selectedValues[0] = local;
		selectedValues[1] = path;
		selectedValues[2] = settings.getLoginId();

		// The login id is kept as the third selector only when the session is ready and the id is
		// non-empty; otherwise the array is rebuilt with an empty string, so a null id never
		// reaches the query.
		if (settings.isReady() && (settings.getLoginId() != null) && (!settings.getLoginId().isEmpty())) {
			arrayList = storage.selectPushNotis(selectedValues);

		} else {
			selectedValues = new String[3];
			selectedValues[0] = local;
			selectedValues[1] = path;
			selectedValues[2] = "";
			arrayList = storage.selectPushNotis(selectedValues);
		}
		// Reversed in place, so callers get rows in the opposite order from selectPushNotis;
		// findFirstId picks its first match in this reversed order.
		Collections.reverse(arrayList);
		return arrayList;
	}

	/**
	 * Keeps only items whose token is in the shared token list, preserving order; null input
	 * returns null and an empty list returns a new empty list.
	 */
	public ArrayList<PushBoxItem> filterAllowed(ArrayList<PushBoxItem> origin) {
		if (origin == null) {
			return null;
		}

		ArrayList<PushBoxItem> arrayItems = new ArrayList<PushBoxItem>();
		for (PushBoxItem pushitem : origin) {
			String strUID = pushitem.getToken();
			if (AppUtils.getInstance().isInTokenList(strUID)) {
				arrayItems.add(pushitem);
			}
		}

		return arrayItems;
	}

	/**
	 * True for an item with a null or empty token, and, only when the session is ready, also for
	 * one whose token is in the token list; these match filterByMode's conditions, plus the
	 * null-token case.
	 */
	private boolean isSkippable(PushBoxItem arrayItem, boolean isReady) {
		if (isReady) {
			if (arrayItem.getToken() == null || arrayItem.getToken().isEmpty() || AppUtils.getInstance().isInTokenList(arrayItem.getToken())) {
				return true;
			}

		} else {
			if (arrayItem.getToken() == null || arrayItem.getToken().isEmpty()) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Returns the uid of the first item in the reversed stored list that isSkippable accepts, or
	 * null if the list is empty or nothing matches. Example: with a ready session and tokens ["t1"
	 * unlisted, "t2" listed, ""], the second item's uid is returned.
	 */
	private String findFirstId(String urlKey, String local) {
		ArrayList<PushBoxItem> arrayItems;
		boolean isReady;
		String strFirstId = null;
		arrayItems = loadList(urlKey, local);
		isReady = settings.isReady();
		if (arrayItems != null && arrayItems.size() > 0) {
			PushBoxItem arrayItem;

			for (Iterator iterator = arrayItems.iterator(); ((Iterator) iterator).hasNext(); ) {
				arrayItem = (PushBoxItem) ((Iterator) iterator).next();
				if (isSkippable(arrayItem, isReady)) {
					strFirstId = arrayItem.getUid();

					break;
				}
			}
		}

		return strFirstId;
	}

	/**
	 * The result is true whenever the item's uid differs from targetId, whatever isReady is.
	 */
	private boolean differsFrom(PushBoxItem pushBoxItem, String targetId, boolean isReady) {
		if (isReady == false) {
			if (pushBoxItem.getUid().equals(targetId) == false) {
				return true;

			}
		} else {
			if (pushBoxItem.getUid().equals(targetId) == false) {
				return true;

			}
		}
		return false;

	}

	/**
	 * Counts filtered items ahead of the first one whose uid equals targetId; if none matches, the
	 * whole filtered size is returned. Example: filtered uids [a, b, c] with targetId "b" gives 1;
	 * with targetId null it gives 3, since equals(null) is false.
	 */
	private int countBefore(ArrayList<PushBoxItem> arrayList, String targetId) {
		int count = 0;

		if (arrayList.size() > 0) {
			boolean isReady = settings.isReady();

			ArrayList<PushBoxItem> filtered = filterByMode(arrayList, isReady);
			for (PushBoxItem item : filtered) {
				if (!differsFrom(item, targetId, isReady)) {
					break;
				}
				count++;
			}
		}
		return count;
	}

	/**
	 * Calls isEmpty on each token directly, so every item passed here must have a non-null token.
	 */
	private ArrayList<PushBoxItem> filterByMode(ArrayList<PushBoxItem> arrayItems, boolean isReady) {
		ArrayList<PushBoxItem> arrayList = new ArrayList<PushBoxItem>();

		if (isReady) {
			for (PushBoxItem arrayItem : arrayItems) {
				if (arrayItem.getToken().isEmpty() || AppUtils.getInstance().isInTokenList(arrayItem.getToken())) {
					arrayList.add(arrayItem);
				}
			}
		} else {
			for (PushBoxItem pushitem : arrayItems) {
				if (pushitem.getToken().isEmpty()) {
					arrayList.add(pushitem);
				}
			}
		}
		return arrayList;
	}
	
	/**
	 * The marker is stored first and then read back from settings for the count, so both refer to
	 * the same value; it is always taken from the "mall_news" path with the shop number as locale,
	 * whatever list is passed in.
	 */
	public int updateAndCount(ArrayList<PushBoxItem> arrayList) {
		String firstId = findFirstId("mall_news", settings.getShopNumber());
		settings.setFirstPushId(firstId);

		return countBefore(arrayList, settings.getFirstPushId());
	}

	/**
	 * The inner callback forwards success and error to the caller's callback unchanged.
	 */
	public void requestList(final ApiClient.ResultCallback resultCallback, String offset) {
		ApiClient helper = ServiceFactory.createHelper(settings);
		helper.requestPushHistory(offset, new ApiClient.ResultCallback() {

			@Override
			public void onSuccess(Object responseObject) {
				resultCallback.onSuccess(responseObject);
			}

			@Override
			public void onError(ApiResponse responseObject) {
				resultCallback.onError(responseObject);
			}

		});
	}
	
	public int countUnread(String urlKey, String local) {
		if (storage == null) {
			storage = new LocalDataStore(context);
		}

		// Locale goes first and path second, the reverse of this method's parameter order;
		// trimOverflow's int result is returned as is.
		String params[] = { local, urlKey };
		return storage.trimOverflow(params);
	}

	/**
	 * Takes items from the front until one whose uid equals the stored current URL; if that uid
	 * never appears, every item is returned. Example: uids [n2, n1, old] with stop id "old" give
	 * [n2, n1].
	 */
	private ArrayList<PushBoxItem> collectNewer(ArrayList<PushBoxItem> arrayList) {
		ArrayList<PushBoxItem> newItems = new ArrayList<PushBoxItem>();
		String stopId = settings.getFirstPushId();

		for (PushBoxItem pushitem : arrayList) {
			if (pushitem.getUid().equals(stopId)) {
				break;
			}
			newItems.add(pushitem);
		}

		return newItems;
	}

	private void saveMessages(ArrayList<PushBoxItem> arrayList) {
		if (storage == null) {
			storage = new LocalDataStore(context);
		}

		ArrayList<PushBoxItem> newItems = collectNewer(arrayList);
		// Reversed so rows are inserted in the opposite order from the incoming list.
		Collections.reverse(newItems);

		String loginId = null;
		// The user id is stored only when auto-login is set; otherwise rows get a null user id.
		if (settings.isAutoLoginSet()) {
			loginId = settings.getLoginId();
		}

		String shopNumber = settings.getShopNumber();

		for (PushBoxItem pushitem : newItems) {
			if (pushitem.getUid().equals(settings.getFirstPushId())) {
				break;
			}
			// Integer.parseInt throws NumberFormatException if the shop number is not numeric.
			// Each row gets the current time and pushFlag false, with the item's uid and token in
			// the last two constructor slots.
			PushBoxItem referencePushItem = new PushBoxItem(Integer.parseInt(shopNumber), loginId, pushitem.getLocale(),
					pushitem.getPayloadJson(),false, AppUtils.getInstance().currentTimeMillis(), pushitem.getUid(),
					pushitem.getToken());
			storage.insertPush(referencePushItem);
		}

	}
	
	/**
	 * Runs saveMessages off the main thread, then calls countUnread on the main thread in
	 * onPostExecute for the same path and shop number, discarding its result.
	 */
	private class SaveListTask extends AsyncTask<ArrayList<PushBoxItem>, Void, Void> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Void doInBackground(ArrayList<PushBoxItem>... params) {
			saveLists(params);
			return null;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			handleProgress(values);
		}

		@Override
		protected void onPostExecute(Void result) {
			afterSave(result);
		}

		protected void afterSave(Void result) {
			super.onPostExecute(result);

			countUnread("mall_news", settings.getShopNumber()	);
		}

		protected void handleProgress(Void... values) {

		}

		protected Void saveLists(ArrayList<PushBoxItem>... params) {
			// Only the first list given to execute is saved.
			ArrayList<PushBoxItem> arrayList = params[0];
			saveMessages(arrayList);

			return null;
		}
	}

	public void saveInBackground(final ArrayList<PushBoxItem> data) {
		// A new task is created on every call, because an AsyncTask instance can be executed only
		// once.
		new SaveListTask().execute(data);
	}
}
