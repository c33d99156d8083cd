/*
 * Downloads the audio archive of each surah for the saved reciter one at a time, skipping any
 * whose folder already holds the expected number of files. The constructor builds pendingSurahs
 * from that check; start() calls downloadNext(). downloadNext() walks surahs by surahIndex and,
 * through the FileDownloader listener, calls itself again after each finished download. When
 * pendingSurahs empties, or a download fails, it registers a PlaybackBroadcastReceiver, sends the
 * broadcast that receiver listens for and posts a notification.
 */
package app.gallavo;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.JaldaTix.Tajweed_Quran_Mp3.R;
import com.JaldaTix.Tajweed_Quran_Mp3.SurahPlayerActivity;

import app.quran.db.QuranDatabaseHelper;
import dialog.ConnectionErrorDialog;
import database.DatabaseHelper;
import model.Reciter;
import model.Surah;
import receiver.PlaybackBroadcastReceiver;
import network.AudioStorage;
import network.UrlBuilder;

import java.util.ArrayList;

public class GallaVoManager {

    private FileDownloader fileDownloader;
    private DatabaseHelper settings;
    private Reciter reciter;
    private ArrayList<Surah> surahs;
    private QuranDatabaseHelper surahRepository;
    private Context context;
    private AudioStorage storage;
    /**
     * URL of the surah being handled; set by downloadNext() before each check.
     */
    String downloadPath;
    /**
     * Position in surahs of the next surah to handle. It advances only after a surah finishes or
     * is found complete, so an error leaves it pointing at the failed one.
     */
    private int surahIndex = 0;
    private ArrayList<Surah>pendingSurahs;
/**
 * Numbers of surahs whose download was started since the last summary notification; its size
 * becomes the reported count.
 */
private ArrayList<Integer> downloadedSurahIds;

    public GallaVoManager(Context context) {
        this.context = context;
        fileDownloader = new FileDownloader(context);
        settings = new DatabaseHelper(context);
        surahRepository = new QuranDatabaseHelper(context);
        surahs = surahRepository.getSurahs();
        reciter = settings.getReciter();
        storage = new AudioStorage(context);
         pendingSurahs=new ArrayList<>();
         downloadedSurahIds=new ArrayList<>();


        if (surahs.isEmpty()) {

        }


        // Runs before any downloadPath is set; FileDownloader.isDownloaded() does not read its url
        // argument, so the check still works.
        for (int i=0;i<surahs.size();i++){


            if (!isDownloaded(surahs.get(i))){
                pendingSurahs.add(surahs.get(i));

            }
            System.out.println("size undownloaded surah after adding=" + pendingSurahs.size());

        }
    }








    public void start() {
        downloadNext();
    }

    private void downloadNext() {
        System.out.print("size of surah list=" + surahs.size());

            // surahIndex must stay below surahs.size(); the chain relies on pendingSurahs emptying
            // before the index passes the last surah.
            final Surah surah = surahs.get(surahIndex);
            downloadPath = UrlBuilder.buildUrl(context, 2) + reciter.getFolder() + "/" + surah.getFileName();
            if (!isDownloaded(surah)) {

                // Stored before download() so that the task's onPreExecute() shows this text.
                fileDownloader.setLoadingMessage("Please wait arabic audio for " + surah.getNumber() + "/114 downloading is in progress");
                fileDownloader.download(downloadPath, surah.getNumber(), reciter.getName(), false);
            // Counted when the download starts, so a surah that later fails still adds to the next
            // summary count.
            downloadedSurahIds.add(surah.getNumber());
            System.out.println("surah_history after adding=" + downloadedSurahIds.size());


                // Set after download() starts. The task reads the listener only in
                // onPostExecute(), which runs later on the main thread, so when downloadNext()
                // itself runs on the main thread the new listener is in place in time.
                fileDownloader.setListener(new FileDownloader.DownloadListener() {
                    @Override
                    public void onFinished() {
                        // Example: after the surah at index 0 finishes, surahIndex becomes 1 and,
                        // unless pendingSurahs is now empty, downloadNext() handles index 1.
                        surahIndex++;
                        if (surahIndex <= 114) {
                            pendingSurahs.remove(surah);

                            // All pending surahs are done: announce it, reset the counter and
                            // close the progress dialog that the unzip step leaves open.
                            if (pendingSurahs.size()==0){
                                PlaybackBroadcastReceiver playbackBroadcastReceiver = new PlaybackBroadcastReceiver(context);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                    context.registerReceiver(playbackBroadcastReceiver.broadcastReceiver, new IntentFilter("com.JaldaTix.Tajweed_Quran_Mp3.android.action.broadcast"),Context.RECEIVER_EXPORTED);
                                }else {
                                    context.registerReceiver(playbackBroadcastReceiver.broadcastReceiver, new IntentFilter("com.JaldaTix.Tajweed_Quran_Mp3.android.action.broadcast"));


                                }
                                // Delivered to the receiver registered just above through the
                                // matching action string.
                                Intent broadcastIntent = new Intent("com.JaldaTix.Tajweed_Quran_Mp3.android.action.broadcast");
                                context.sendBroadcast(broadcastIntent);
                                showNotification(reciter.getName()+" Audio",downloadedSurahIds.size()+" New Surah's Downloaded");
                                downloadedSurahIds.clear();
                                fileDownloader.dismissProgressDialog();


                            }else {
                                downloadNext();

                            }

                                                }

                    }

                    @Override
                    public void onError(String error) {
                        // The chain stops here; surahIndex is unchanged, so a later start() on
                        // this instance retries the same surah.
                        fileDownloader.dismissProgressDialog();
                        ConnectionErrorDialog connectionErrorDialog=new ConnectionErrorDialog(context);
                        connectionErrorDialog.show(context,"Connection Error!","Your are not currently connected to internet please check your connection first");

                            // A new receiver is registered on each completion or error; it
                            // unregisters itself once its broadcast has arrived.
                            PlaybackBroadcastReceiver playbackBroadcastReceiver = new PlaybackBroadcastReceiver(context);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                context.registerReceiver(playbackBroadcastReceiver.broadcastReceiver, new IntentFilter("com.JaldaTix.Tajweed_Quran_Mp3.android.action.broadcast"),Context.RECEIVER_EXPORTED);
                            }else {
                                context.registerReceiver(playbackBroadcastReceiver.broadcastReceiver, new IntentFilter("com.JaldaTix.Tajweed_Quran_Mp3.android.action.broadcast"));


                            }
                            Intent broadcastIntent = new Intent("com.JaldaTix.Tajweed_Quran_Mp3.android.action.broadcast");
                            context.sendBroadcast(broadcastIntent);
                            showNotification("Connection Error",surah.getName()+" Intrupted while downloading");

                    }
                });
            }else {

                // Already complete: advance without downloading and recurse at once, so each run
                // of finished surahs adds one stack frame per surah.
                surahIndex++;
                if (surahIndex <= 114) {
                    pendingSurahs.remove(surah);

                    if (pendingSurahs.size()==0){
                        PlaybackBroadcastReceiver playbackBroadcastReceiver = new PlaybackBroadcastReceiver(context);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            context.registerReceiver(playbackBroadcastReceiver.broadcastReceiver, new IntentFilter("com.JaldaTix.Tajweed_Quran_Mp3.android.action.broadcast"),Context.RECEIVER_EXPORTED);
                        }else {
                            context.registerReceiver(playbackBroadcastReceiver.broadcastReceiver, new IntentFilter("com.JaldaTix.Tajweed_Quran_Mp3.android.action.broadcast"));


                        }
                        Intent broadcastIntent = new Intent("com.JaldaTix.Tajweed_Quran_Mp3.android.action.broadcast");
                        context.sendBroadcast(broadcastIntent);
                        showNotification(reciter.getName()+" Audio",downloadedSurahIds.size()+" New Surah's Downloaded");
                        downloadedSurahIds.clear();
                    }else {
                        downloadNext();

                    }                        }

            }

    }

    /**
     * A surah with 7 ayahs must hold 8 files in its folder; for surah 9 the extra one is dropped
     * from the expected count.
     */
    private boolean isDownloaded(Surah surah) {
        boolean isDowloaded=false;

        // Surah 9 expects one file fewer than the others
        int total;
        if (surah.getNumber() != 9) {
            total = surah.getAyahCount() + 1;
        } else {
            total = surah.getAyahCount();
        }

        // The folder checked is baseDir + surah number + "/" + reciter name, the same one
        // download() fills.
        if (fileDownloader.isDownloaded(downloadPath, surah.getNumber(), reciter.getName(), total)) {
            isDowloaded = true;
        }
        return isDowloaded;

    }

    /**
     * Posts a notification that reopens the player screen when tapped and clears itself on tap.
     */
    public void showNotification(String title,String text) {
        Bitmap icon = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.am_icon_logo);
        long when=System.currentTimeMillis();
        NotificationManager notificationManager=(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // Creating a channel whose id already exists does not duplicate it, so this runs on
            // every call.
            notificationManager.createNotificationChannel(new NotificationChannel("my_channel_id", "My Channel", NotificationManager.IMPORTANCE_DEFAULT));

        }

        Intent intent=new Intent(context, SurahPlayerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_IMMUTABLE is required for PendingIntents on newer platform levels.
        PendingIntent pendingIntent=PendingIntent.getActivity(context,0,intent,PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // The channel id must match the one created above for the notification to appear on
            // Android 8 and later.
            builder=new Notification.Builder(context,"my_channel_id");

        }else {

            builder=new Notification.Builder(context);
        }


        builder.setContentTitle(title)
                .setContentText(text)
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.ic_play)
                .setLargeIcon(icon)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setWhen(when);

        Notification notification=builder.build();
        // The fixed id 0 means each new notification replaces the previous one posted here.
        notificationManager.notify(0,notification);
    }
}
