package com.nd.android.pandareader.setting.color;

/**
 * Runs on the UI thread. It applies the loader's results to the adapter, so the adapter is never
 * changed from the worker thread.
 */
final class ListRefreshTask implements Runnable {
    final TypefaceLoader loader;

    ListRefreshTask(TypefaceLoader loader) {
        this.loader = loader;
    }

    @Override
    public final void run() {
        loader.task.activity.hideWaiting();
        // The limit is set before the entities, because getCount depends on both.
        loader.task.activity.adapter.setLimit(loader.task.activity.pageLimit);
        loader.task.activity.adapter.setEntities(loader.task.activity.typefaces);
        loader.task.activity.adapter.notifyDataSetChanged();
    }
}
