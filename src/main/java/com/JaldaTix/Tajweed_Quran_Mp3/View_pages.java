/*
 * Activity that shows downloaded, encrypted page images in a mirrored ViewPager, with bookmark and
 * go-to-page buttons. onCreate reads the base URL and key from shared preferences, loads page
 * entries from QuranDatabaseHelper, builds one URL per entry and sizes the pager by the cached
 * files that are complete. When each page view is created, it either decrypts its file into a
 * single cache file and decodes it, or starts a PageDownloadTask whose completion rebuilds the
 * pager. Pager positions start at zero, while bookmarks and the go-to dialog use page numbers that
 * start at one, so page 1 is position 0.
 */
package com.JaldaTix.Tajweed_Quran_Mp3;

import model.AudioBytes;
import model.Bookmark;
import data.FileManager;
import data.StreamUtils;
import app.quran.db.QuranDatabaseHelper;
import network.AudioStorage;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import uk.co.senab.photoview.PhotoView;

public class View_pages extends AppCompatActivity {

    PageAdapter adapter;
    int loadCount = 0;
    Tajweed_Quran_Activity quranActivity;
    /**
     * Decides whether getPageUrls adds URLs; it is set to 1 here and set again in onResume.
     */
    int localMode = 1;
    private String baseUrl;
    private String imageBaseUrl = "http://www.pages-host.example/admin/urdu_novels/DDNA_data/";
    /**
     * The AES key text from preferences; its bytes must be 16, 24 or 32 long, or cipher
     * initialisation throws InvalidKeyException.
     */
    private String encryptionKey;
    private ViewPager pager;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    /**
     * Reassigned by every instantiateItem call, so it refers to the most recently created page,
     * which need not be the visible one.
     */
    PhotoView photoView;// for zoom in and out
    private QuranDatabaseHelper dbHelper;
    public Toast pageToast;
    ImageView loaderView;
    /**
     * Index i gives the file name and expected size for pager position i; pageUrls uses the same
     * indexing.
     */
    ArrayList<AudioBytes> pageEntries;
    ArrayList<String> downloadedPaths;
    ArrayList<String> pageUrls;
    boolean isBusy = false;
    int fileIndex = 0;
    int initialPage;
    int preloadEnd;
    FileManager downloadHelper;
    AudioStorage networkHelper;
    ArrayList<Integer> downloadedPages;
    private Boolean bookmarked;
    ArrayList<Bookmark> bookmarks;
    ImageButton favButton;
    ImageButton gotoButton;
    File[] cachedFiles;

    /**
     * Looks up the page of the current item, one-based; the unfav drawable is shown for a
     * bookmarked page, matching the existing branch comments that the next press removes it.
     */
    private void updateFavButton() {
        // update for the button's state
        try {
            bookmarked = dbHelper.isBookmarked(pager.getCurrentItem()+1);
            System.out.println("datapcheck==" + bookmarked);
            if (bookmarked) {
                // remove from bookmark
                favButton.setBackgroundResource(R.drawable.unfav_header_btn);
            } else {
                // add to bookmark
                favButton.setBackgroundResource(R.drawable.fav_header_btn);
            }
        }catch (IndexOutOfBoundsException e){
            e.printStackTrace();
        }
    }

    /**
     * Keeps a cache path only when the file exists and holds at least the size the entry declares,
     * so truncated downloads are left out. For example, three entries whose second file is missing
     * yield two paths, for the first and third entries, in entry order.
     */
    private ArrayList<String> getDownloadedFilePaths() {
        ArrayList<String> downloadedPaths = new ArrayList<String>();
        String path = getApplicationContext().getCacheDir() + "/.tdata/";
        for (int i = 0; i < pageEntries.size(); i++) {
            String fullPath = path + pageEntries.get(i).getFileName();
            File file = new File(fullPath);
            if (file.exists()) {
                byte[] data;
                // The whole file is read only to compare its length, and readFileBytes sizes the
                // array from the file's length.
                data = readFileBytes(file);
                // The declared size is stored as text and parsed here, so a non-numeric value
                // throws NumberFormatException.
                if (data.length >= Integer.parseInt(pageEntries.get(i).getSize())){
                    downloadedPaths.add(fullPath);
                }
            }
        }
        return downloadedPaths;
    }

    /**
     * Appends each entry's file name to the base URL from preferences, so URL i matches entry i
     * while localMode is 1.
     */
    private ArrayList<String> getPageUrls() {
        ArrayList<String> urls = new ArrayList<String>();
        String path = getApplicationContext().getCacheDir() + "/.tdata/";
        Log.d("Files", "Path: " + path);
        Log.d("Files", "Size: " + pageEntries.size());
        for (int i = 0; i < pageEntries.size(); i++) {
            Log.d("Files", "FileName:" + pageEntries.get(i).getFileName());
            if(localMode == 1) {
                String url = baseUrl + pageEntries.get(i).getFileName();
                System.out.println("dataurl==" + url);
                urls.add(url);
                System.out.println("data==" + url);
            }
        }
        return urls;
    }


    /**
     * Opens the dialog only when the number of files in the cache folder equals the number of
     * pages FileManager reports as downloaded, and that number is not zero; otherwise a toast asks
     * for the download first.
     */
    public void showGotoDialog() {

        File f=new File(getApplicationContext().getCacheDir(),"/.tdata/");
        cachedFiles=f.listFiles();

        if (f.exists())
        {
            System.out.println("here==");
            System.out.println("data==" +downloadedPages.size()+" "+cachedFiles.length);

            if (cachedFiles.length==downloadedPages.size()&& cachedFiles.length!=0)
            {
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setTitle("Goto");
                alert.setMessage("Give Page Number");
                final EditText input = new EditText(this);
                // Input type 2 is the number class, and the length filter caps the entry at three
                // digits, so the largest value is 999.
                input.setInputType(2);
                input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
                alert.setView(input);
                alert.setPositiveButton("Go", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Intent intent;
                        if (!input.getText().toString().equals("")) {
                            // matches needs the whole text to equal "0", so only that exact entry
                            // takes the rejection branch.
                            if (!input.getText().toString().matches("0"))
                            {
                                {
                                    // A page n within the downloaded count restarts this activity
                                    // at position n-1. For example, entering 5 sends PageNo 4,
                                    // which onCreate passes to setCurrentItem.
                                    if (Integer.parseInt(input.getText().toString()) <=downloadedPages.size()) {
                                        intent = new Intent(View_pages.this, View_pages.class);
                                        intent.putExtra("PageNo", Integer.parseInt(input.getText().toString())-1);
                                        startActivity(intent);
                                        // The current viewer finishes after starting the new one,
                                        // so the back stack keeps a single instance of this
                                        // screen.
                                        finish();
                                        dialog.dismiss();
                                        dialog.cancel();

                                    } else if (Integer.parseInt(input.getText().toString()) >= pageEntries.size()) {
                                        // Larger values choose the message by range: at or past
                                        // the entry count the total is shown, otherwise the
                                        // downloaded count. With 100 downloaded out of 600,
                                        // entering 700 shows "Total Pages 600" and entering 150
                                        // shows "Total Downloaded Pages 100".
                                        Toast toast = Toast.makeText(getApplicationContext(), "Total Pages " + pageEntries.size(), Toast.LENGTH_SHORT);
                                        toast.setGravity(Gravity.TOP, 0, 0);
                                        toast.show();
                                        input.setText(null);

                                    } else if (Integer.parseInt(input.getText().toString()) >=downloadedPages.size()) {
                                        Toast toast = Toast.makeText(getApplicationContext(), "Total Downloaded Pages " + downloadedPages.size(), Toast.LENGTH_SHORT);
                                        toast.setGravity(Gravity.TOP, 0, 0);
                                        toast.show();
                                        input.setText(null);
                                    }

                                }
                            }
                            else
                            {
                                input.setText("");
                                Toast.makeText(getApplicationContext(), "Page 0 not Exist", Toast.LENGTH_SHORT).show();


                            }

                        } else
                            Toast.makeText(getApplicationContext(), "Give the page number", Toast.LENGTH_SHORT).show();


                    }
                });

                alert.setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                // Canceled.
                                dialog.cancel();
                                dialog.dismiss();
                            }
                        });

                alert.show();
            }
            else {
                System.out.println("nowhere1==");
                Toast.makeText(getApplicationContext(), "Required to download graphics first...", Toast.LENGTH_SHORT).show();
            }

        }

        else
        {
            System.out.println("nowhere2==");
            Toast.makeText(getApplicationContext(), "Required to download graphics first...", Toast.LENGTH_SHORT).show();


        }
    }

    /**
     * Runs one HTTP download for a missing page; instantiateItem creates it, so each rebuild of a
     * page that is still missing can start another task.
     */
    @SuppressLint("StaticFieldLeak")
    private class PageDownloadTask extends AsyncTask<Void, Void, Void> {
        File targetFile;
        int pageIndex;
        String imageUrl;
        private HttpURLConnection connection;

        PageDownloadTask(String url, File targetFile, int index) {
            this.imageUrl = url;
            this.targetFile = targetFile;
            this.pageIndex = index;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                URL url = new URL(imageUrl);
                System.out.println("ImageUrl==" + url);
                connection = (HttpURLConnection) url.openConnection();
                // A 15-second limit on the connection and on each read makes a stalled server end
                // in the catch block like any other failure.
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                connection.setInstanceFollowRedirects(true);
                InputStream in = connection.getInputStream();
                // try-with-resources closes the file stream even when the copy throws, before the
                // catch deletes the partial file.
                try (OutputStream out = new FileOutputStream(targetFile)) {
                    StreamUtils.copy(in, out);
                }
                connection.disconnect();
                return null;
            } catch (Throwable e) {
                e.printStackTrace();
                // A failed download leaves no partial page to pass the existence check.
                targetFile.delete();
                if (connection != null)
                    connection.disconnect();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Rebuilds the pages, so the fetched one is shown and the loader hidden.
            if (targetFile.exists())
                adapter.notifyDataSetChanged();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loader is shown here and hidden again when instantiateItem finds the page file.
            loaderView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Decrypts the file at imagePath with AES into one fixed cache file and returns its path.
     * Every call overwrites that same file, so the caller must decode it before the next call,
     * which instantiateItem does at once.
     */
    public String decryptToCache(String imagePath) throws IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        File f = new File(imagePath);
        //create Folder
        File folder = new File(getApplicationContext().getCacheDir() + "/NewOne/");
        // Only the last folder level is created, directly under the app cache directory.
        if (!folder.isDirectory())
            folder.mkdir();

        //Get Output File(cache decrypted file)
        String outputfile = getApplicationContext().getCacheDir() + "/NewOne/" + "decoded" + ".jpg";

        //Get file (input stream) of the encrypted page; both streams close however this ends
        try (FileInputStream fis = new FileInputStream(f);
             FileOutputStream fos = new FileOutputStream(outputfile)) {

            // getBytes uses the platform default charset, which is UTF-8 on Android, to turn the
            // key text into bytes.
            byte[] keyBytes = encryptionKey.getBytes();

            //set the key with secretkey spec
            SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
            // Plain "AES" leaves the mode and padding to the provider's default, so the page files
            // must have been encrypted with those same defaults.
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, key);

            //create the ciphered output stream
            CipherOutputStream cos = new CipherOutputStream(fos, cipher);


            //decrypt
            byte[] buffer = new byte[1024];
            int read;
            // Ciphertext goes through the cipher stream in chunks of up to 1024 bytes; decrypted
            // output reaches fos as whole blocks become available.
            while ((read = fis.read(buffer)) != -1) {
                cos.write(buffer, 0, read);

            }
            //close streams
            fis.close();
            fos.flush();
            // Closing the cipher stream runs the final cipher step, which writes the last block
            // and strips padding; without it the end of the image would be missing.
            cos.close();
        }

        //return decrypted file path
        return outputfile;
    }

    /**
     * Returns an array sized to the file's length and filled by a single read call; on an
     * IOException the stack trace is printed and the array is still returned.
     */
    public byte[] readFileBytes(File file) {
        FileInputStream fis = null;
        byte[] data = null;
        try {
            data = new byte[(int) file.length()];
            fis = new FileInputStream(file);
            fis.read(data);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return data;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        MyApp.showInterstitialAd(this);

        prefs = getSharedPreferences("my pref", MODE_PRIVATE);
        editor = prefs.edit();
        // Stores the position, which starts at zero, so page 5 is saved as 4.
        editor.putInt("key", pager.getCurrentItem());
        editor.apply();
        finish();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_pages);
        prefs = getSharedPreferences("my pref", Context.MODE_PRIVATE);
        // The base URL and AES key come from preferences and are null when absent.
        baseUrl = prefs.getString("BP", null);
        encryptionKey = prefs.getString("EK", null);
        dbHelper = new QuranDatabaseHelper(this);

        bookmarks = dbHelper.getBookmarks();
        System.out.println("db_size_new==" + bookmarks.size());
        System.out.println("db_new==" + bookmarks);
        // Entries are loaded before getPageUrls and getDownloadedFilePaths run, because both index
        // this list.
        pageEntries = dbHelper.getAudioBytes();
        quranActivity = new Tajweed_Quran_Activity();
        downloadHelper = new FileManager(this);
        networkHelper = new AudioStorage(this);
        pageUrls = getPageUrls();
        downloadedPages = downloadHelper.getDownloadedPages();

        pager=(ViewPagesnew) findViewById(R.id.myviewpager);


        downloadedPaths = getDownloadedFilePaths();
        // downloadedPaths drives the last-page toast, while the adapter gets its own list from a
        // second scan; the two match unless the files change between the calls.
        adapter = new PageAdapter(this, getDownloadedFilePaths());
        System.out.println("sss==" + downloadedPages.size());


        pager.setAdapter(adapter);

        favButton = (ImageButton) findViewById(R.id.fav_btn);
        gotoButton = (ImageButton) findViewById(R.id.goto_d);
        loaderView = (ImageView) findViewById(R.id.image2);
        // Rotating 180 degrees around the Y axis mirrors the pager horizontally, which reverses
        // the swipe direction.
        pager.setRotationY(180);


        // PageNo starts at zero, as the go-to dialog sends n-1; when the extra is missing, the
        // viewer opens at position 0.
        initialPage = getIntent().getIntExtra("PageNo", 0);
        System.out.println("get_Pageno==" + initialPage);

        int page = initialPage;
        System.out.println("new_pos==" + page);

        // Called after setAdapter so the adapter's count bounds the position; ViewPager clamps a
        // value past the last downloaded page.
        pager.setCurrentItem(initialPage);

        try {

            // The page-change listener is attached only further down, so the button's first state
            // is set here from the requested page.
            bookmarked = dbHelper.isBookmarked(page + 1);
            System.out.println("datapcheck==" + bookmarked);
            if (bookmarked) {
                // remove from bookmark
                favButton.setBackgroundResource(R.drawable.unfav_header_btn);
            } else {
                // add to bookmark
                favButton.setBackgroundResource(R.drawable.fav_header_btn);
            }


        }catch (IndexOutOfBoundsException e){
            e.printStackTrace();
        }

        gotoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                 showGotoDialog();
            }
        });





        // FLAG_SECURE keeps the window's content out of screenshots and off displays that are not
        // secure.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        favButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // handle bookmark
                try {
                    // Toggles the bookmark for the page shown, one-based, and then redraws the
                    // button from the database rather than from this local flag.
                    bookmarked = dbHelper.isBookmarked(pager.getCurrentItem()+1);
                    System.out.println("datapresent==" + String.valueOf(bookmarked));
                    if (!bookmarked) {
                        // add to bookmark
                        Bookmark bookmark = new Bookmark();
                        bookmark.setPage(pager.getCurrentItem()+1);
                        dbHelper.addBookmark(bookmark);

                    } else {
                        // remove from bookmark
                        dbHelper.removeBookmark(pager.getCurrentItem()+1);
                    }
                    updateFavButton();

                }catch (IndexOutOfBoundsException e){
                    e.printStackTrace();
                }

            }
        });

        // Glide plays the animated GIF in the loader overlay that is shown while a page downloads.
        Glide.with(View_pages.this)
                .asGif()
                .load(R.drawable.loader)
                .into(loaderView);

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Runs on every scroll callback while the position is the last downloaded index,
                // so the toast can repeat during a single drag.
                if(position==downloadedPaths.size()-1){
                    pageToast = Toast.makeText(getApplicationContext(), "Total Downloaded Pages " + downloadedPaths.size(), Toast.LENGTH_SHORT);
                    pageToast.show();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                //called when the state changes
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the bookmark button in step with each newly selected page.
                updateFavButton();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        localMode = 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // An IllegalArgumentException from the default touch handling is printed, and the event is
        // then reported as unhandled.
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * The page count comes from the list of complete files, but each page's file is looked up
     * through pageEntries at the same position.
     */
    public class PageAdapter extends PagerAdapter {
        private Context context;
        private LayoutInflater inflater;
        ArrayList<String> pagePaths;

        public PageAdapter(Context context, ArrayList<String> pagePaths) {
            this.context = context;
            this.pagePaths = pagePaths;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override

        public int getCount() {
            return pagePaths.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every notifyDataSetChanged destroy and recreate all live pages,
            // which is how a finished download gets shown.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View viewl = inflater.inflate(R.layout.swipe_layout, container, false);
            photoView = viewl.findViewById(R.id.image);


            container.setTag(position);

            preloadEnd = initialPage + 3;
            // The existence check and decryption both use the entry of this position.
            File imageFile = new File(downloadHelper.basePath + "/" + pageEntries.get(position).getFileName());
            // When the file is present, the loader is hidden and the file decrypted; a failed
            // decryption leaves bmp null, so the view shows no image.
            if (imageFile.exists()) {
                loaderView.setVisibility(View.GONE);
                photoView.setVisibility(View.VISIBLE);
                Bitmap bmp = null;
                try {
                    bmp = BitmapFactory.decodeFile(decryptToCache(imageFile.getPath()));
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                } catch (NoSuchPaddingException e) {
                    e.printStackTrace();
                } catch (InvalidKeyException e) {
                    e.printStackTrace();
                }
                photoView.setImageBitmap(bmp);
            }
            else {
                // download only when connected to the internet
                if (networkHelper.isConnected()) {
                    // The URL comes from pageUrls at the same position as the entry; with no
                    // connection nothing starts, and the page stays empty until the pager rebuilds
                    // it.
                    PageDownloadTask task = new PageDownloadTask(pageUrls.get(position), imageFile, position);
                    task.execute();
                }
            }
            // The inflated view serves as the page key that isViewFromObject compares and
            // destroyItem later removes.
            container.addView(viewl);
            return viewl;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
