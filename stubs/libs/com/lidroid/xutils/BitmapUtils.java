// Stand-in for xUtils 2 com.lidroid.xutils.BitmapUtils: fetches an image through the HttpUtils
// stand-in (so the "synero.server" setting applies) on a background thread, decodes it with
// BitmapFactory and, on the main thread, hands it to the callback or sets it on the ImageView.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class BitmapUtils {

    private final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "BitmapUtils");
            thread.setDaemon(true);
            return thread;
        }
    });
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final BitmapDisplayConfig displayConfig = new BitmapDisplayConfig();

    /**
     * The context is ignored because this stub keeps no memory or disk cache. xUtils uses the
     * context for its disk cache and serves repeated URIs from its caches.
     */
    public BitmapUtils(Context context) {
    }

    public <T extends View> void display(final T container, final String uri,
            final BitmapLoadCallBack<T> callBack) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    byte[] data = new HttpUtils().sendSync(HttpRequest.HttpMethod.GET, uri, null).getBytes();
                    bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                } catch (HttpException e) {
                    e.printStackTrace();
                }
                final Bitmap result = bitmap;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) {
                            if (callBack != null) {
                                // The drawable passed here is always null, whereas xUtils passes
                                // the load-failed image from its display config.
                                callBack.onLoadFailed(container, uri, null);
                            }
                        } else if (callBack != null) {
                            callBack.onLoadCompleted(container, uri, result, displayConfig, BitmapLoadFrom.URI);
                        } else if (container instanceof ImageView) {
                            ((ImageView) container).setImageBitmap(result);
                        }
                    }
                });
            }
        });
    }
}
