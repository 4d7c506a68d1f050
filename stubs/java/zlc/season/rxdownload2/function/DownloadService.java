// Stand-in for RxDownload2's DownloadService (zlc.season.rxdownload2): the app only names it in an Intent.
package zlc.season.rxdownload2.function;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class DownloadService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
