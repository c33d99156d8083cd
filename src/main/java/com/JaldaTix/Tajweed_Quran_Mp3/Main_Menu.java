/*
 * Main menu screen: it shows ad banners, asks for the notification permission and ad consent, and
 * sends button taps to the Quran reader, the audio player, store pages or a social page. Opening
 * either reader needs the "EK" and "BP" entries in prefs. If they are missing, FetchKeyTask posts
 * the app's signature hash to bookUrl and stores the returned keys, then starts CheckBytesTask,
 * which downloads the audio file list, saves it through bookStore and reloads it before openReader
 * runs. Both tasks share requestParams, books, bookCount, encKey and bpKey with the activity.
 * onClick must build progressDialog before startKeyFetch, because FetchKeyTask.onPreExecute shows
 * it. The back key toggles an exit panel in the layout instead of leaving directly.
 */
package com.JaldaTix.Tajweed_Quran_Mp3;

import model.AudioBytes;
import network.AudioStorage;
import network.UrlBuilder;
import database.DatabaseHelper;
import app.quran.db.QuranDatabaseHelper;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdView;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class Main_Menu extends Activity implements OnClickListener
{
    /**
     * Set in onCreate from UrlBuilder.buildUrl(this, 1); both tasks post their requests to this
     * address.
     */
    private static String bookUrl;
    private DatabaseHelper settingsHelper;
    boolean mInitialized = false;
    /**
     * Base64 text of the SHA digest of the signing certificate, computed in onCreate and sent as
     * the "detail" parameter by both tasks.
     */
    String signatureHash;
    /**
     * Private store named "my pref"; whether its "EK" and "BP" entries exist decides if a reader
     * button skips the network fetch.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * Set by whichever reader button was tapped and read later by openReader, which may run only
     * after the async fetch chain ends.
     */
    Boolean isGraphicMode;
    ImageButton graphicQuranButton,mp3QuranButton,rateAppButton,moreAppButton, facebookButton;
    /**
     * Written by FetchKeyTask on its background thread; onPostExecute treats either one being null
     * as a failed fetch.
     */
    String encKey,bpKey;
    private DatabaseHelper adHelper;
    /**
     * Built anew on each reader button tap; FetchKeyTask.onPreExecute shows it, and it is
     * cancelled on error or in openReader.
     */
    private AlertDialog progressDialog;
    private AudioStorage httpClient;
    private Handler handler;
    /**
     * Shared by both tasks, and each rebuilds it before posting. CheckBytesTask starts only from
     * FetchKeyTask.onPostExecute, so within one chain the two never fill it at the same time.
     */
    private ArrayList<NameValuePair> requestParams;
    /**
     * Audio file rows, loaded from the database in onCreate, replaced by CheckBytesTask, and null
     * after a server error response.
     */
    public ArrayList<AudioBytes> books;
    /**
     * Number of entries in the last parsed server list; CheckBytesTask.onPostExecute compares it
     * with the count read back from the database.
     */
    int bookCount=0;
    QuranDatabaseHelper bookStore;
    private FetchKeyTask keyTask=null;
    private CheckBytesTask bytesTask=null;
    /**
     * Request code passed to requestPermissions for the notification permission.
     */
    final int permissionRequestCode = 112;



    /**
     * Tries the store app's publisher search URI first; if no activity handles the market scheme,
     * it opens a store web URL in a browser.
     */
    private void openPublisherPage() {
        try {
            // Try opening directly in Play Store app
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:"+"\"" + "ExampleStudio" + "\""));
            startActivity(intent);
        }
        catch (ActivityNotFoundException e) {
            // Google Play app is not installed, open in browser instead
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+"YOUR_DEVELOPER_ID"));
            startActivity(intent);
        }
    }
    private ConsentInformation consentInfo;
    /**
     * Dismiss listener for loadAndShowConsentFormIfRequired, which passes null when the form ends
     * without error, so only real errors are logged.
     */
    private static void logOptionalConsentError(FormError error) {
        if (error != null) {
            Log.w(
                    "TAG", String.format("%s: %s", error.getErrorCode(), error.getMessage()));
        }
    }
    /**
     * Success callback of the consent update started from requestNotificationPermission; the form
     * is shown only when the UMP SDK reports it is required.
     */
    private void updateConsentInfo() {
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(this, Main_Menu::logOptionalConsentError);
    }
    /**
     * Failure listener for the consent update in requestNotificationPermission; UMP hands it a
     * non-null FormError.
     */
    private static void logConsentError(FormError error) {
        // Consent gathering failed.

        Log.w("TAG", String.format("%s: %s", error.getErrorCode(), error.getMessage()));
    }
    /**
     * Dismiss listener used on the pre-API-33 path; a null error means the form finished normally.
     */
    private static void logLateConsentError(FormError error) {
        if (error != null) {
            Log.w(
                    "TAG", String.format("%s: %s", error.getErrorCode(), error.getMessage()));
        }
    }
    /**
     * Success callback of the consent update that onCreate starts on devices below API 33.
     */
    private void updateConsentInfoLate() {
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(this, Main_Menu::logLateConsentError);
    }
    /**
     * Failure listener for the pre-API-33 consent update started in onCreate.
     */
    private static void logFormError(FormError error) {
        // Consent information update failed.
        Log.w("TAG", String.format("%s: %s", error.getErrorCode(), error.getMessage()));
    }
    /**
     * A first back press shows the exit panel and a second hides it. The three button listeners
     * are set again on each call; setOnClickListener replaces the earlier one, so handlers do not
     * pile up.
     */
    private void showExitPanel() {
        final LinearLayout backpressLayout=(LinearLayout) findViewById(R.id.backpress_linear);
        if(backpressLayout.getVisibility()==View.GONE){
            ////    Show backpress Layout on click of button
            backpressLayout.setVisibility(View.VISIBLE);
            // A clickable panel takes in the taps on its background, so they do not reach the menu
            // buttons beneath it.
            backpressLayout.setClickable(true);
        }
        else{
            ////    Hide backpress Layout
            backpressLayout.setVisibility(View.GONE);
        }
        Button exit_btn=(Button)findViewById(R.id.exit_btn);
        Button more_btn=(Button)findViewById(R.id.more_btn);
        Button cancel_btn=(Button)findViewById(R.id.cancel_btn);
        ////    Click listener on Exit Button
        exit_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                // Calls the superclass back handling directly, because this class's own
                // onBackPressed would only toggle the panel again.
                Main_Menu.super.onBackPressed();
            }
        });
        ////    Click listener on More Button
        more_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                openPublisherPage();
            }
        });
        ////    Click listener on Cancel Button
        cancel_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                backpressLayout.setVisibility(View.GONE);
            }
        });
    }
    /**
     * Final step on both the direct path and the fetched path. After the async chain the progress
     * dialog is still up, so it is closed before the reader starts. The graphic button leads to
     * Tajweed_Quran_Activity and the MP3 button to SurahPlayerActivity.
     */
    private void openReader(){
        if(progressDialog!=null && progressDialog.isShowing()){
            progressDialog.cancel();
        }
        Intent intent;
        if(isGraphicMode){
            intent=new Intent(this,Tajweed_Quran_Activity.class);
        }else{
            intent=new Intent(this,SurahPlayerActivity.class);
        }
        startActivity(intent);
    }
    /**
     * Shown when no network is found and on any failure in the fetch chain. "Try Again" opens
     * Wi-Fi settings and finishes this activity; "Exit" just finishes it.
     */
    private void showNetworkErrorDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog));
        builder.setTitle("Network Connection");
        builder.setMessage("Please check your Internet Connection").setCancelable(false).setPositiveButton("Try Again", new
                        DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                                startActivity(intent);
                                finish();
                            }
                        })

                .setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        dialog.cancel();
                        finish();
                    }
                });

        // Showing a dialog on an activity that is finishing can fail with a window error, so the
        // dialog is skipped in that case.
        if (!this.isFinishing()) {    //show dialog
            builder.create().show();
        }
    }
    /**
     * Asks for POST_NOTIFICATIONS when it is not yet granted. The consent update starts here only
     * when the permission is already granted, and any exception is swallowed.
     */
    public void requestNotificationPermission() {
        try {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.POST_NOTIFICATIONS}, permissionRequestCode);
            }
            else{
                // Requests consent info without tagging the user as under the age of consent.
                ConsentRequestParameters params = new ConsentRequestParameters.Builder().setTagForUnderAgeOfConsent(false).build();
                consentInfo = UserMessagingPlatform.getConsentInformation(this);
                consentInfo.requestConsentInfoUpdate(this, params, () -> updateConsentInfo(),
                        error -> logConsentError(error));
            }
        }catch (Exception ignore){

        }
    }
    //////		Method to Rate the application
    public void rateApp()
    {
        //Open the store page, falling back to the browser
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        // Opens this app's own store listing, with a browser URL as the fallback when no store app
        // handles the market URI.
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }
    public void openFacebookPage(Context context, String pageID, String fallbackUrl) {
        try {
            // Try to open in the official Facebook app
            Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + pageID));
            context.startActivity(appIntent);
        } catch (ActivityNotFoundException e) {
            // If Facebook app is not installed, open the fallback URL in a browser
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(fallbackUrl));
            context.startActivity(browserIntent);
        }
    }

    @Override
    public void onBackPressed() {
        //// Show the exit panel instead of leaving directly
        showExitPanel();
    }
    @Override
    public void onClick(View view) {

        // Sends each tap to an action by view id; ids that are not listed do nothing.
        switch(view.getId()){
            case(R.id.graphic_quran):{
                // Records the mode before any fetch, because openReader reads it only after the
                // async chain finishes.
                isGraphicMode=true;
                LayoutInflater layoutInflater = LayoutInflater.from(Main_Menu.this);
                // The dialog is only created here and not shown; FetchKeyTask.onPreExecute shows
                // it if a fetch starts.
                View promptView = layoutInflater.inflate(R.layout.progress_diaglog, null);
                TextView progressText=(TextView)promptView.findViewById(R.id.progressMessage);
                progressText.setText("Please wait, data downloading in progress");
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Main_Menu.this);
                alertDialogBuilder.setView(promptView);
                progressDialog=alertDialogBuilder.setCancelable(false).create();
                String bmPath=prefs.getString("BP",null);
                String key=prefs.getString("EK",null);
                // The graphic path also needs a loaded book list. For example, with EK and BP
                // saved but books null, this button fetches again while the MP3 button opens
                // directly.
                if(bmPath==null || key==null || books==null){////key null.fetch key then fetch bytes & then open reader
                    startKeyFetch();
                }else{//open reader
                    openReader();
                    break;
                }
                break;
            }
            case (R.id.fb):{
                openFacebookPage(Main_Menu.this,"YOUR_FACEBOOK_PAGE_ID","https://www.facebook.com/examplestudio");
                break;
            }
            case (R.id.mp3_quran):{
                isGraphicMode=false;
                LayoutInflater layoutInflater = LayoutInflater.from(Main_Menu.this);
                View promptView = layoutInflater.inflate(R.layout.progress_diaglog, null);
                TextView progressText=(TextView)promptView.findViewById(R.id.progressMessage);
                progressText.setText("Please wait, data downloading in progress");
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Main_Menu.this);
                alertDialogBuilder.setView(promptView);
                progressDialog=alertDialogBuilder.setCancelable(false).create();
                String bmPath=prefs.getString("BP",null);
                String key=prefs.getString("EK",null);
                // The MP3 path checks only the two stored keys, not the books list.
                if(bmPath==null || key==null){////key null.fetch key then fetch bytes & then open reader
                    startKeyFetch();
                }else{//open reader
                    openReader();
                    break;
                }
                break;
            }
            case (R.id.rate_app):{
                rateApp();
                break;
            }
            case (R.id.more_app):{
                openPublisherPage();
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_menu);
        // FLAG_SECURE stops screenshots and keeps this window's content out of screen captures and
        // the recent-apps preview.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        prefs = getSharedPreferences("my pref", MODE_PRIVATE);
        bookUrl=UrlBuilder.buildUrl(this, 1);

        MessageDigest md = null;
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    getPackageName(),
                    PackageManager.GET_SIGNATURES);
            // Each signature gets a fresh digest, so when there are several, the final hash covers
            // only the last one. "SHA" is the standard Java name for SHA-1.
            for (Signature signature : info.signatures) {
                md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
            }
        } catch (PackageManager.NameNotFoundException ignored) {

        } catch (NoSuchAlgorithmException ignored) {

        }
        // Base64.DEFAULT wraps lines and ends the text with a newline, and that newline is sent as
        // part of "detail".
        signatureHash=Base64.encodeToString(md.digest(), Base64.DEFAULT);
        Base64.decode(signatureHash, Base64.DEFAULT);//decoding
        System.out.println("mmypath"+signatureHash);

        handler=new Handler();
        settingsHelper = new DatabaseHelper(this);
        httpClient=new AudioStorage(this);
        adHelper=new DatabaseHelper(this);
        bookStore=new QuranDatabaseHelper(Main_Menu.this);
        // Reads the list cached by an earlier CheckBytesTask, which lets the graphic button skip
        // the download on later launches.
        books=bookStore.getAudioBytes();//load the stored bytes from the database
        MyApp.loadAdMobInterstitial(Main_Menu.this);// Loading ad of the application
        MyApp.loadSmallBannerAd(Main_Menu.this,(AdView) findViewById(R.id.adView),(LinearLayout)findViewById(R.id.banner_container));// Loading ad of the application
        MyApp.loadMediumBannerAd(Main_Menu.this,(AdView) findViewById(R.id.adView2),(LinearLayout)findViewById(R.id.banner_container2));// Loading ad of the application
        graphicQuranButton=(ImageButton)findViewById(R.id.graphic_quran);
        mp3QuranButton=(ImageButton)findViewById(R.id.mp3_quran);
        rateAppButton=(ImageButton)findViewById(R.id.rate_app);
        moreAppButton=(ImageButton)findViewById(R.id.more_app);
        facebookButton=(ImageButton)findViewById(R.id.fb);

        graphicQuranButton.setOnClickListener(this);
        mp3QuranButton.setOnClickListener(this);
        rateAppButton.setOnClickListener(this);
        moreAppButton.setOnClickListener(this);
        facebookButton.setOnClickListener(this);
        MyApp.loadAdMobInterstitial(this);
        // POST_NOTIFICATIONS exists only from API 33 (TIRAMISU). Older versions go straight to the
        // consent update.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The request is made only when no rationale is due, that is on first launch or after
            // a permanent denial. If the user denied once, onCreate starts neither the permission
            // request nor the consent update.
            if(!shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)){
                requestNotificationPermission();
            }
        }
        else {
            // Devices below API 33 have no notification permission, so the consent update starts
            // at once.
            ConsentRequestParameters params = new ConsentRequestParameters.Builder().setTagForUnderAgeOfConsent(false).build();
            consentInfo = UserMessagingPlatform.getConsentInformation(this);
            consentInfo.requestConsentInfoUpdate(this, params, () -> updateConsentInfoLate(),
                    error -> logFormError(error));

        }
    }
    ////////            Start fetching key

    public void startKeyFetch()
    {
        // A new FetchKeyTask is created on each call because an AsyncTask instance can run only
        // once.
        if (httpClient.isNetworkAvailable()) {
            keyTask=new FetchKeyTask(signatureHash);
            keyTask.execute();
        } else {
            showNetworkErrorDialog();
        }
    }
    /**
     * Second stage of the fetch chain; FetchKeyTask starts it only after the keys are saved.
     */
    @SuppressLint("StaticFieldLeak")
    private class CheckBytesTask extends AsyncTask<Void,Void,Void> {
        String detail;
        CheckBytesTask(String detail){
            this.detail=detail;
        }
        @Override
        protected Void doInBackground(Void... arg0) {
            try{
                requestParams=new ArrayList<NameValuePair>();
                requestParams.add(new BasicNameValuePair("action","check_bytes"));
                requestParams.add(new BasicNameValuePair("detail",detail));
                requestParams.add(new BasicNameValuePair("bid", "32"));
                requestParams.add(new BasicNameValuePair("type", "urdubook"));
                String returnResponse=httpClient.makeServiceCall(bookUrl, AudioStorage.POST, requestParams);
                System.out.println("url is in background=="+bookUrl);

                // The server marks failure with this text inside the body; books becomes null and
                // nothing is saved.
                if (returnResponse.contains("!Error!")) {
                    books=null;
                } else {
                    books=new ArrayList<AudioBytes>();// Empty book list before adding Bytes to it
                    System.out.println("json string in thread=="+returnResponse);
                    JSONArray jsonArray=new JSONArray(returnResponse);
                    System.out.println("Bytes_new_array_size=="+jsonArray.length());
                    bookCount=jsonArray.length();
                    System.out.println("Bytes_new_array_size=="+bookCount);
                    for(int i=0;i<bookCount;i++){
                        JSONObject json=jsonArray.getJSONObject(i);
                        AudioBytes book=new AudioBytes();
                        //// Populating each object of the books and then adding it to the books list
                        book.setId(json.getString("id"));
                        book.setFileName(json.getString("fileName"));
                        book.setFileSize(json.getString("fileSize"));
                        books.add(book);
                        System.out.println("array_model=="+book);
                        System.out.println("arrayb=="+books);
                        System.out.println("arraySizeb=="+books.size());
                    }
                    // Writes the parsed list so that onPostExecute and later launches read it from
                    // the database.
                    bookStore.saveAudioBytes(books);
                    System.out.println("Bytes_Arraydb=="+books);

                }
            }catch(Exception ignore){}

            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try{
                books=bookStore.getAudioBytes();
                System.out.println("aabb="+books);
                System.out.println("aabbb="+bookCount);

                if(bookCount==0){
                    // onPostExecute already runs on the UI thread, so runOnUiThread runs the block
                    // at once.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            progressDialog.cancel();
                            showNetworkErrorDialog();
                        }
                    });
                }
                else if(bookCount!=books.size()){
                    runOnUiThread(new Runnable() {
                        public void run() {
                            progressDialog.cancel();
                            showNetworkErrorDialog();
                        }
                    });
                }
                else{
                    openReader();
                }
            }catch (Exception ignore){
                runOnUiThread(new Runnable() {
                    public void run() {
                        progressDialog.cancel();
                        showNetworkErrorDialog();
                    }
                });
            }
        }
    }
    /**
     * First stage of the chain: it fetches the two keys, saves them and then starts
     * CheckBytesTask.
     */
    @SuppressLint("StaticFieldLeak")
    private class FetchKeyTask extends AsyncTask<Void,Void,Void> {

        String detail;
        FetchKeyTask(String detail){
            this.detail=detail;
        }
        @Override
        protected Void doInBackground(Void... arg0) {
            try{
                requestParams=new ArrayList<NameValuePair>();
                requestParams.add(new BasicNameValuePair("action","sc_new"));
                requestParams.add(new BasicNameValuePair("detail",detail));
                requestParams.add(new BasicNameValuePair("bid", "32"));
                requestParams.add(new BasicNameValuePair("type", "urdubook"));
                String returnResponse=httpClient.makeServiceCall(bookUrl, AudioStorage.POST, requestParams);
                if (returnResponse.contains("!Error!")) {
                    encKey=null;
                    bpKey=null;
                } else {
                    JSONArray jsonArray=new JSONArray(returnResponse);
                    for(int i=0;i<jsonArray.length();i++){
                        JSONObject json=jsonArray.getJSONObject(i);
                        encKey=json.getString("enkey");
                        bpKey=json.getString("bpf");
                    }}
            }catch(Exception ignore){}
            return null;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Relies on onClick having built progressDialog before startKeyFetch is called.
            progressDialog.show();
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if(bpKey == null || encKey == null){
                runOnUiThread(new Runnable() {
                    public void run() {
                        progressDialog.cancel();
                        showNetworkErrorDialog();
                    }
                });
            }else{
                // Saves the keys under "EK" and "BP"; apply writes them in the background, and
                // later taps see them and skip the key fetch.
                prefsEditor=prefs.edit();
                prefsEditor.putString("EK",encKey);
                prefsEditor.putString("BP",bpKey);
                prefsEditor.apply();
                bytesTask=new CheckBytesTask(signatureHash);
                bytesTask.execute();
            }
        }

    }

}
