/*
 * Caches API results in a LocalDataStore. lookup reads a cached result on the calling thread,
 * saveAsync writes an entry on an AsyncTask, createTask returns a task that opens the encrypted
 * database in the background, and closeCache closes the store. The store is created on first use
 * by whichever method runs first, and is then shared with the background tasks.
 */
package com.garnotra.ec.network.task;

import android.content.Context;
import android.os.AsyncTask;

import com.garnotra.ec.api.model.ApiCacheEntry;
import com.garnotra.ec.localdb.LocalDataStore;

public class TaskRunner {

    /**
     * Created on demand; being protected, subclasses can read or replace it.
     */
    protected LocalDataStore repository;

    private Context context;

    public TaskRunner(Context context) {
        this.context = context;
    }

    public LocalDataStore getRepository() {
        if (repository == null) {
            repository = new LocalDataStore(context);
        }
        return repository;
    }

    /**
     * Returns the cached result data for the url and params pair. It returns null when there is no
     * entry or the load throws, and such failures are only printed.
     */
    public String lookup(String url, String params) {
        if (repository == null) {
            repository = new LocalDataStore(context);
        }

        ApiCacheEntry entry = null;
        try {
            // The lookup key is a two-element array, in url then params order.
            entry = repository.loadApiCache(new String[]{url, params});
        } catch (Exception e) {
            e.printStackTrace();
        }

		return entry != null ? entry.getResultData() : null;
	}

	private void saveItem(ApiCacheEntry entry) {
		if (repository == null) {
			repository = new LocalDataStore(context);
		}
		repository.saveApiCache(entry);
	}

    public void saveAsync(ApiCacheEntry entry) {
        SaveTask task = new SaveTask();
        // The save runs on a background thread, and the caller gets no signal when it finishes.
        task.execute(new ApiCacheEntry[]{entry});
    }

    /**
     * The SQLCipher file-format migration (LocalDataStore.openCipherDatabase) as a task; execute()
     * runs it off the caller's thread.
     */
    public AsyncTask<Void, Void, Void> createTask() {
        return new MigrationTask();
    }

    public void closeCache() {
        // Closes the store only if a lookup or save has created it.
        if (repository != null) {
            repository.closeDatabase();
        }
    }

    private class MigrationTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            getRepository().openCipherDatabase();
            return null;
        }
    }

    private class SaveTask extends AsyncTask<ApiCacheEntry, Void, Void> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(ApiCacheEntry... params) {
            // Only the first entry is saved; saveAsync always passes exactly one.
            saveItem(params[0]);
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }


}
