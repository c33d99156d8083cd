/*
 * Downloads one zip archive from a URL into a folder chosen by a number and a category name under
 * the app cache directory, then unpacks it there and deletes the archive. A progress dialog is
 * shown while the archive downloads. download() sets the shared zipPath and extractDir fields and
 * starts DownloadTask. Its onPostExecute() starts UnzipTask, whose onPostExecute() reports to the
 * DownloadListener. isDownloaded() judges completion by counting the entries in that same folder
 * layout.
 */
package app.gallavo;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;

import com.JaldaTix.Tajweed_Quran_Mp3.SurahPlayerActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileDownloader {
	private Context context;
	private String zipPath;
	private DownloadTask downloadTask;

	private UnzipTask unzipTask;
	private ProgressDialog progressDialog;
	private String extractDir;
	private String baseDir;
	private String downloadUrl;
	private DownloadListener listener;
	private String loadingMessage;


	public FileDownloader(Context context) {
		this.context = context;
		progressDialog = new ProgressDialog(this.context);
		baseDir = "";
		// Both branches resolve to the app cache directory, so the storage state does not change
		// the root.
		if (this.isExternalStorageMounted()) {
			baseDir = context.getCacheDir() + "";
		} else {
			baseDir = this.context.getCacheDir().getAbsolutePath();
		}
		// Every path built by download() and isDownloaded() sits under this suffix; spaces are
		// stripped later, not here.
		baseDir = baseDir + "/Android/data/com.JaldaTix.Tajweed_Quran_Mp3/files/.AlQuranIS/";
	}

private void createDirectory(String path) {
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	private void deleteFile(String path) {
		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
	}

	private void showProgressDialog(String message, final boolean isCancable) {
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(message);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setCancelable(false);
		if (isCancable) {
			progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Interrupts the download thread; AsyncTask then calls onCancelled(), which
					// removes the partial zip, and skips onPostExecute(), so the listener hears
					// nothing.
					downloadTask.cancel(true);
					dialog.cancel();
					dialog.dismiss();
					Intent i = new Intent(context, SurahPlayerActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(i);
				}
			});
		}
		progressDialog.show();
	}

	public void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.cancel();
			progressDialog.dismiss();
		}
	}

	/**
	 * Builds the folder and archive paths, then starts a fresh download. For example, type 2 and
	 * category "Abdul Basit" give baseDir + "2/AbdulBasit/" and baseDir + "2/AbdulBasit/temp.zip".
	 * With isTransData they become baseDir + "TransData/2/" and its temp.zip, and category is
	 * ignored.
	 */
	public void download(String Url, int type, String category, boolean isTransData) {
		downloadUrl = Url;

		if (isTransData) {
			extractDir = baseDir + "TransData/" + type + "/";
			zipPath = baseDir + "TransData/" + type + "/temp.zip";
		} else {
			parseFolderName(Url);
			String reciter = category;
			extractDir = baseDir + type + "/" + reciter + "/";
			zipPath = baseDir + type + "/" + reciter + "/temp.zip";
		}
		// Stripping spaces here matches the same stripping in isDownloaded(), so both look at one
		// folder.
		extractDir = extractDir.replaceAll(" ", "");
		zipPath = zipPath.replaceAll(" ", "");
		createDirectory(extractDir);
		downloadTask = new DownloadTask();
		downloadTask.execute();

	}

	/**
	 * Returns the second-to-last segment after splitting on '/', so ".../files/abc/001.zip" gives
	 * "abc"; a string with no '/' throws ArrayIndexOutOfBoundsException.
	 */
	public String parseFolderName(String url) {
		final String[] urlArr = url.split("/");
		String folderName = urlArr[urlArr.length - 2];
		return folderName;
	}

	public boolean isExternalStorageMounted() {
		boolean isExist = false;
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			isExist = true;
		}
		return isExist;
	}

	/**
	 * Counts every entry in baseDir + type + "/" + category (spaces removed), files and subfolders
	 * alike, and returns true only on an exact match with totalFiles. A missing folder makes
	 * listFiles() return null, which counts as not downloaded.
	 */
	public boolean isDownloaded(String url, int type, String category, int totalFiles) {
		boolean isDownloaded = false;
		String reciter = category;
		String path = this.baseDir + type + "/" + reciter + "/";
		System.out.println("ddd==" + path);
		System.out.println("ddd=="+totalFiles);
		path = path.replaceAll(" ", "");
		File dir = new File(path);
		File[] files = dir.listFiles();
		if (files != null) {
			System.out.println("ddd=="+files.length);

			if (files.length == totalFiles) {
				isDownloaded = true;
			}
		}
		return isDownloaded;
	}

	public void setListener(DownloadListener listener) {
		this.listener = listener;
	}
	public void setLoadingMessage(String msg){
		this.loadingMessage=msg;
	}

	/**
	 * Copies the response body to zipPath off the main thread and returns "done" or the exception
	 * text, which onPostExecute() turns into an unzip or an onError() call.
	 */
	private class DownloadTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... param) {
			try {
				URL url = new URL(downloadUrl);
				URLConnection connection = url.openConnection();
				connection.connect();
				// this will be useful so that you can show a typical 0-100%
				// progress bar
				int fileLength = connection.getContentLength();
				// download the file; both streams close however the copy ends
				try (InputStream input = new BufferedInputStream(url.openStream());
					 OutputStream output = new FileOutputStream(zipPath)) {

					byte data[] = new byte[1024];
					long total = 0;
					int count;
					while ((count = input.read(data)) != -1) {
						total += count;
						// Percent of bytes so far: 256000 of 1024000 gives 25. A missing
						// Content-Length (-1) yields negative values, and a length of 0 throws
						// ArithmeticException, which the catch below returns as the result.
						publishProgress("" + (int) (total * 100 / fileLength));
						output.write(data, 0, count);
					}

					output.close();
					input.close();
				}
			} catch (Exception e) {
				return e.toString();
			}
			return "done";
		}

		@Override
		protected void onProgressUpdate(String... progress) {
			progressDialog.setProgress(Integer.parseInt(progress[0]));
		}

		protected void onPostExecute(String result) {
			String msg = result;
			if (result != null && result.equalsIgnoreCase("done")) {
				try {
					// With closeTask false the unzip step never closes the dialog, so the caller
					// must dismiss it. If temp.zip cannot be opened, the error is only printed and
					// the listener is not called.
					unzipTask = new UnzipTask(false, false, false, 1, new File(extractDir));
					unzipTask.execute();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			} else {
				if (listener != null) {
					listener.onError(msg);
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shows a new cancelable dialog with the current loading message unless one is already
			// visible; in that case only its text changes.
			progressDialog.setMessage(loadingMessage);
			if (!progressDialog.isShowing()) {
				showProgressDialog(loadingMessage, true);
			}

		}

		@Override
		protected void onCancelled() {
			deleteFile(zipPath);
			super.onCancelled();
		}
	}

	private class UnzipTask extends AsyncTask<Void, String, Boolean> {
		final ZipInputStream zipInputStream;
		final boolean[] isExtracted = { false };
		Boolean firstToast;
		Boolean secondToast;
		Boolean closeTask;
		int type;
		File targetDir;

		UnzipTask(final Boolean firstToast, final Boolean secondToast, final Boolean closeTask, final int type, File targetDir) throws FileNotFoundException {
			this.firstToast = firstToast;
			this.secondToast = secondToast;
			this.closeTask = closeTask;
			this.type = type;
			this.targetDir = targetDir;
			zipInputStream = new ZipInputStream(new BufferedInputStream(new FileInputStream(new File(zipPath))));
		}

		protected Boolean doInBackground(Void... params) {
			try {
				final byte[] buffer = new byte[8192];
				final String targetCanonicalPath = targetDir.getCanonicalPath();
				ZipEntry zipEntry;
				while ((zipEntry = zipInputStream.getNextEntry()) != null) {
					final File file = new File(targetDir, zipEntry.getName());
					final String entryCanonicalPath = file.getCanonicalPath();
					// An entry whose resolved path falls outside targetDir, such as "../x", aborts
					// the whole extraction, which then returns false.
					if (!entryCanonicalPath.equals(targetCanonicalPath)
							&& !entryCanonicalPath.startsWith(targetCanonicalPath + File.separator)) {
						throw new IOException("Entry is outside of the target directory: " + zipEntry.getName());
					}
					final File parentFile;
					if (zipEntry.isDirectory()) {
						parentFile = file;
					} else {
						parentFile = file.getParentFile();
					}
					// A folder that cannot be created is only logged; opening the file inside it
					// then throws and ends the loop.
					if (!parentFile.isDirectory() && !parentFile.mkdirs()) {
						// Reported only; extraction continues with the next bytes
						try {
							throw new FileNotFoundException("Failed to ensure directory: " + parentFile.getAbsolutePath());
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
					}
					if (zipEntry.isDirectory()) {
						continue;
					}
					final FileOutputStream fileOutputStream = new FileOutputStream(file);
					try {
						int n;
						// read() returns -1 at the end of the current entry, not of the archive,
						// so each file receives only its own bytes.
						while ((n = zipInputStream.read(buffer)) != -1) {
							fileOutputStream.write(buffer, 0, n);
						}
					} finally {
						fileOutputStream.close();
					}
				}
				isExtracted[0] = true;
				return this.isExtracted[0];
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					zipInputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return this.isExtracted[0];
		}

		protected void onPostExecute(Boolean isSuccess) {
			// With the arguments DownloadTask passes (closeTask false, type 1) this condition is
			// false.
			if (this.closeTask && this.type != 1) {
				dismissProgressDialog();
			}
			// The archive is removed whether extraction succeeded or not, so a failed unzip needs
			// a fresh download.
			deleteFile(zipPath);
			if (listener != null) {
				if (isSuccess) {
					listener.onFinished();
				} else {
					listener.onError("Unziping Error!");
				}
			}
		}

		protected void onProgressUpdate(String... progress) {
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}

	public interface DownloadListener {
		void onFinished();

		void onError(String message);
	}
}
