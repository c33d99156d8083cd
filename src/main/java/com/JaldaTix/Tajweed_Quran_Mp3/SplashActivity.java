/*
 * Splash screen that makes sure the local database holds the reciter and surah lists before
 * opening Main_Menu. When the stored counts are complete, it opens the menu after one second.
 * Otherwise it shows a non-cancelable progress dialog and runs DataLoadTask, which, when the
 * device is connected, fetches reciters and then surahs, saving each list only if it is longer
 * than what is stored. Every failure path cancels the dialog and shows a toast or an error dialog
 * instead of opening the menu. A button on the screen opens a Facebook page.
 */
package com.JaldaTix.Tajweed_Quran_Mp3;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

import database.DatabaseHelper;
import app.quran.db.QuranDatabaseHelper;
import dialog.ConnectionErrorDialog;
import model.Reciter;
import model.Surah;
import network.AudioStorage;
import network.NetworkClient;
import network.NetworkClient.ResponseListener;
import network.UrlBuilder;

public class SplashActivity extends Activity implements android.view.View.OnClickListener {
	/**
	 * Runs delayedStartTask. onDestroy removes that task so the menu is not opened after the
	 * splash is gone.
	 */
	private Handler handler;
	/**
	 * Used here only for its isConnected check before any download starts.
	 */
	private AudioStorage connectivityChecker;
	private NetworkClient networkClient;
	/**
	 * Used here only to parse JSON responses into Reciter and Surah lists.
	 */
	private DatabaseHelper jsonParser;
	/**
	 * Created in startDataLoad before any request starts, because every callback either cancels it
	 * or checks whether it is showing.
	 */
	private AlertDialog progressDialog;
	QuranDatabaseHelper dbHelper;
	private Button fbButton;
	ImageView adImage;
	/**
	 * Kept up to date by onResume and onPause, so the connection error dialog opens only while the
	 * screen is in the foreground.
	 */
	boolean isResumed = false;
	/**
	 * Handles the final, surah request. The list is saved only if it is longer than the stored
	 * count: 114 received against 0 stored saves the list, while 114 against 114 skips saving. The
	 * menu opens in both cases.
	 */
	ResponseListener dataListener = new ResponseListener() {

		@Override
		public void onSuccess(String jsonResponse) {
			ArrayList<Surah> surahList = jsonParser.parseSurahs(jsonResponse);
			if (surahList.size() > dbHelper.getSurahCount())
				dbHelper.saveSurahs(surahList);
			openMainMenu();
		}

		@Override
		public void onError(String errorMessage) {
			// On error the menu is not opened, so the user stays on the splash screen with the
			// toast.
			progressDialog.cancel();
			Toast.makeText(SplashActivity.this, errorMessage, Toast.LENGTH_LONG)
					.show();

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_splash);
		// FLAG_SECURE blocks screenshots of this window and its display on non-secure screens.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
				WindowManager.LayoutParams.FLAG_SECURE);
		handler = new Handler();
		networkClient = new NetworkClient(this);
		connectivityChecker = new AudioStorage(this);
		jsonParser = new DatabaseHelper(this);

		fbButton = (Button) findViewById(R.id.splash_fb_btn);
		dbHelper = new QuranDatabaseHelper(this);
	 adImage=(ImageView)findViewById(R.id.adimage);
		startDataLoad();
		fbButton.setOnClickListener(this);

		// permitAll turns off StrictMode's checks for disk and network access on this thread.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacks(delayedStartTask);

	}

	@Override
	protected void onPause() {
		isResumed = false;

		super.onPause();
	}

	@Override
	protected void onResume() {
		isResumed = true;
		super.onResume();
	}

	/**
	 * Reports the data as complete only when exactly 11 qaris and exactly 114 surahs are stored.
	 * Any other pair of counts triggers a download.
	 */
	public boolean isDataIncomplete() {
		System.out.println("Qari==" + dbHelper.getQariCount());
		return dbHelper.getQariCount() == 11
				&& dbHelper.getSurahCount() == 114 ? false : true;
	}

	public void openFacebookPage(String pageId, String pageUrl) {
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/"
					+ pageId)));
		} catch (ActivityNotFoundException e) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(pageUrl)));
		}
	}

	public void startDataLoad() {

		System.out.println("get==" + isDataIncomplete());
		LayoutInflater inflater = LayoutInflater.from(this);
		// The dialog is built even when no download happens, so openMainMenu always has a dialog
		// to check.
		View dialogView = inflater.inflate(R.layout.progress_diaglog, null);
		TextView messageTextView = (TextView) dialogView
				.findViewById(R.id.progressMessage);
		messageTextView
				.setText("Please wait, data downloading in progress");

		progressDialog = new AlertDialog.Builder(this).setView(dialogView)
				.setCancelable(false).create();

		if (isDataIncomplete()) {
			DataLoadTask dataLoadTask = new DataLoadTask();
			dataLoadTask.execute();
		} else {

			// The data is already complete, so the menu opens after 1000 ms. The runnable is kept
			// in a field so onDestroy can cancel it.
			handler.postDelayed(delayedStartTask,
					1000L);

		}
	}

	private void openMainMenu() {
		// The dialog is shown only on the download path, so it is checked before being cancelled.
		if (progressDialog.isShowing())
			progressDialog.cancel();
		startActivity(new Intent(this, Main_Menu.class));
		// finish removes the splash from the back stack, so Back from the menu does not return
		// here.
		finish();
	}

	private Runnable delayedStartTask = new Runnable() {

		@Override
		public void run() {
			openMainMenu();

		}
	};

	private void fetchRemoteData() {

		// Caching is turned off so each start gets a fresh reciter list.
		networkClient.setCacheable(false);
		String url = UrlBuilder.buildUrl(this, 3);
		networkClient.setUrl(url);

		networkClient.execute(new ResponseListener() {

			@Override
			public void onSuccess(String jsonResponse) {
				System.out.println("jsonstring=" + jsonResponse);
				ArrayList<Reciter> qariList = jsonParser
						.parseReciters(jsonResponse);
				if (qariList != null) {
					// Reciters are replaced all at once, clearing then saving, and only when more
					// come back than are stored, for example 11 received against 9 stored. A null
					// parse result skips saving but still goes on to the surah request.
					if (qariList.size() > dbHelper.getQariCount()) {
						dbHelper.clearQaris();
						dbHelper.saveQaris(qariList);
					}
				}
				// The surah request is chained after the reciter request, so the two run in order,
				// and dataListener finishes the flow.
				fetchPageData();
			}

			@Override
			public void onError(String errorMessage) {
				progressDialog.cancel();
				if (isResumed)
					new ConnectionErrorDialog(SplashActivity.this).show(
							SplashActivity.this, "Internet Required!",
							"Problem with Internet Connection please Retry...");
			}
		});

	}

	private void fetchPageData() {

		networkClient.setCacheable(false);
		// An empty parameter list is sent with the request.
		ArrayList<NameValuePair> params = new ArrayList<>();
		String url = UrlBuilder.buildUrl(this, 0);
		networkClient.setUrlWithParams(url, params);

		networkClient.execute(dataListener);

	}

	/**
	 * doInBackground runs off the UI thread, so dialog work there has to go through runOnUiThread.
	 */
	public class DataLoadTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			if (connectivityChecker.isConnected()) {

				fetchRemoteData();
			} else {
				if (isDataIncomplete())
					runOnUiThread(new Runnable() {

						@Override
						public void run() {

							progressDialog.cancel();
							showErrorDialog(
									SplashActivity.this,
									"Internet Required!",
									"Internet required for data downloading to start app");

						}
					});
			}

			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// onPreExecute runs on the UI thread, so the progress dialog is visible before the
			// background check starts.
			progressDialog.show();
		}
	}
	
	@Override
	public void onClick(View v) {
		openFacebookPage("YOUR_FACEBOOK_PAGE_ID", "https://www.facebook.com/examplepage");
	}

	public void showErrorDialog(final Context context, String title,
			String message) {
		AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.setTitle(title);
		dialog.setMessage(message);
		// setButton and setButton2 fill the positive and negative button slots.
		dialog.setButton("Retry", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Retry calls onCreate again directly with a null bundle. That resets the content
				// view, recreates the helpers and runs startDataLoad again.
				SplashActivity.this.onCreate(null);
			}
		});
		dialog.setButton2("Exit", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				SplashActivity.this.finish();
			}
		});

		dialog.show();
	}

}
