// Stand-in for RxDownload2's RxDownload (zlc.season.rxdownload2): plain OkHttp downloads into the app's files dir.
package zlc.season.rxdownload2;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import zlc.season.rxdownload2.entity.DownloadStatus;

public class RxDownload {

    private static RxDownload instance;

    private final Context mContext;
    private final OkHttpClient mClient = new OkHttpClient();

    private RxDownload(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized RxDownload getInstance(Context context) {
        if (instance == null) {
            instance = new RxDownload(context);
        }
        return instance;
    }

    /** Downloads url when subscribed, emitting the progress each time its percent changes. */
    public Observable<DownloadStatus> download(final String url) {
        return Observable.create(new ObservableOnSubscribe<DownloadStatus>() {
            @Override
            public void subscribe(ObservableEmitter<DownloadStatus> emitter) throws Exception {
                Response response = mClient.newCall(new Request.Builder().url(url).build()).execute();
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " for " + url);
                    }
                    ResponseBody body = response.body();
                    long total = body.contentLength();
                    File file = fileOf(url);
                    file.getParentFile().mkdirs();
                    InputStream in = body.byteStream();
                    OutputStream out = new FileOutputStream(file);
                    try {
                        byte[] buffer = new byte[8192];
                        long done = 0;
                        long percent = 0;
                        int n;
                        emitter.onNext(new DownloadStatus(0, total));
                        while ((n = in.read(buffer)) != -1 && !emitter.isDisposed()) {
                            out.write(buffer, 0, n);
                            done += n;
                            DownloadStatus status = new DownloadStatus(done, total);
                            if (status.getPercentNumber() != percent) {
                                percent = status.getPercentNumber();
                                emitter.onNext(status);
                            }
                        }
                    } finally {
                        out.close();
                    }
                    emitter.onComplete();
                } finally {
                    response.close();
                }
            }
        });
    }

    /** The downloaded file of url, or null when it has not been downloaded. */
    public File[] getRealFiles(String url) {
        File file = fileOf(url);
        return file.exists() ? new File[]{file} : null;
    }

    private File fileOf(String url) {
        String name = Uri.parse(url).getLastPathSegment();
        return new File(mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), name == null ? "download" : name);
    }
}
