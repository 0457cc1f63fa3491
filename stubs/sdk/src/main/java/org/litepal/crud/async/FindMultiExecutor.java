// Stands in for LitePal 3.x (org.litepal.crud.async.FindMultiExecutor): runs a find off the main thread.
package org.litepal.crud.async;

import android.os.Handler;
import android.os.Looper;

import org.litepal.crud.callback.FindMultiCallback;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Supplier;

public class FindMultiExecutor<T> {
    private static final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Supplier<List<T>> find;

    public FindMultiExecutor(Supplier<List<T>> find) {
        this.find = find;
    }

    /** Runs the find on a worker thread and hands its list to the callback on the main thread. */
    public void listen(FindMultiCallback<T> callback) {
        Handler main = new Handler(Looper.getMainLooper());
        worker.execute(() -> {
            List<T> list = find.get();
            main.post(() -> callback.onFinish(list));
        });
    }
}
