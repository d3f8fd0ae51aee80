/*
 * Shows an app-update dialog based on the stored user info and, on confirm, queues the APK
 * download with the system DownloadManager, keeping its id for getDownloadid.
 */
package com.evlerio.common.scene.helper.common;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.evlerio.common.R;
import com.evlerio.common.data.bean.common.CMUserBean;
import com.evlerio.common.data.depot.CMGeneralDepot;

import java.io.File;

public class CMUpdateHelper {
    /**
     * Stays -1 until the first confirmed download; each confirm replaces it with the newest id.
     */
    static private long sDownloadid = -1;

    public static long getDownloadid() {
        return sDownloadid;
    }

    public static void check(final Context context) {
        CMUserBean user = CMGeneralDepot.getInstance(context).getUserInfo();
        // ustate must parse as an integer or parseInt throws; 1 offers an optional update, 2 a
        // required one, and any other value or an empty uurl shows no dialog.
        int ustate = Integer.parseInt(user.getUstate());
        final String uurl = user.getUurl();
        if ((ustate == 1 || ustate == 2) && uurl.length() > 0) {
            String title = context.getString(R.string.title_app_update);
            String message = context.getString(R.string.msg_app_update);
            String yesString = context.getString(R.string.action_confirm);
            String noString = context.getString(R.string.action_cancel);
            boolean cancelable = true;
            // A required update cannot be dismissed with Back or a touch outside the dialog.
            if (ustate == 2) {
                cancelable = false;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(title).setMessage(message).setCancelable(cancelable);

            builder.setPositiveButton(yesString, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Toast.makeText(context, context.getString(R.string.hint_app_update_download), Toast.LENGTH_LONG)
                            .show();
                    // Removes any earlier copy at the fixed Downloads path before queuing, so the
                    // new download targets the same youki.apk name.
                    String target = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                            .toString() + File.separator + "youki.apk";
                    File file = new File(target);
                    if (file.exists()) {
                        file.delete();
                    }

                    DownloadManager manager = (DownloadManager) context
                            .getSystemService(Context.DOWNLOAD_SERVICE);
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(uurl));
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "youki.apk");
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
                    request.setVisibleInDownloadsUi(true);
                    request.setTitle("趣联游戏");

                    // enqueue returns at once while the system service runs the download; the
                    // returned id is the kind CMDownloadManager.installAPP takes.
                    sDownloadid = manager.enqueue(request);

                    dialog.dismiss();
                }
            });

            // Only optional updates get a Cancel button; with ustate 2 the confirm button is the
            // only way out.
            if (ustate == 1) {
                builder.setNegativeButton(noString, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }

            builder.show();
        }
    }

}
