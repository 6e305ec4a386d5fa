/*
 * Lists the files in the EasyDrumPads/Recordings folder under external storage as a full-screen
 * portrait list, lets the user pick one for Previews, play or stop it, and delete the picked file.
 * The row click listener and the trash button share static state: the tapped position, path and
 * name are stored on each tap, and a delete acts on whatever was stored last. Reading the folder
 * needs READ_EXTERNAL_STORAGE. Without it the activity may ask for the permission and finish. A
 * right swipe on the list or the back button closes the screen with the same animation pair.
 */
package com.brivivex.easydrumpads_beatsynths;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.brivivex.easydrumpads_beatsynths.recordings.Previews;

import java.io.File;
import java.util.ArrayList;

public class Archive extends AppCompatActivity {
    /**
     * save holds the last tapped list position, or -1 before any tap. Being static, it outlives a
     * finished activity.
     */
    private static int save = -1 , indexRemove = -1;
    /**
     * The absolute path of the last tapped recording, which the trash button deletes.
     */
    private static String file = "";
    /**
     * The bare name of the last tapped recording, used to remove its row from the adapter.
     */
    private static String fileName = "";
    /**
     * removed decides whether the listener installed after a delete restores the previous row's
     * colour.
     */
    private static boolean removed, play;
    ListView lv;
    OnSwipeTouchListener onSwipeTouchListener;
    /**
     * The request code passed to requestPermissions and matched again in
     * onRequestPermissionsResult.
     */
    private final static int READ_PERMISSIONS = 1;




    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_archive);


        // Unlike the back button, a right swipe also stops the preview before closing.
        onSwipeTouchListener = new OnSwipeTouchListener(Archive.this) {
            @Override
            public void onSwipeRight() {

                    Previews.stop();
                    play=false;
                    finish();
                    overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        };

        final ImageView play = findViewById(R.id.imageViewRecord);
        play.setSoundEffectsEnabled(false);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Previews.play();
            }
        });

        final ImageView stop = findViewById(R.id.imageViewRecord3);
        stop.setSoundEffectsEnabled(false);
        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Previews.stop();
            }
        });

         lv = findViewById(R.id.list);
         // The swipe listener sits on the list itself, so a swipe across the rows closes the
         // screen.
         lv.setOnTouchListener(onSwipeTouchListener);




            // If a rationale is expected, nothing is requested and the list gets no adapter.
            // Otherwise the permission is requested and the activity finishes at once.
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {


                if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.READ_EXTERNAL_STORAGE)) {

                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            READ_PERMISSIONS);

                    finish();
                    overridePendingTransition(R.anim.enter, R.anim.exit);
                }
            } else {

                // The external storage root followed by /EasyDrumPads/Recordings.
                final String filepath = Environment.getExternalStorageDirectory() + File.separator + "EasyDrumPads"
                        + File.separator + "Recordings";

                // The folder is listed once to fill the adapter. The click handlers list it again
                // on every tap and take the entry at the tapped position.
                final ArrayList<String> myList = GetFiles(filepath);

                final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.recordings, myList);


                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> myAdapter, View myView, int position, long mylng) {
                        // The tapped row turns dark and the previously tapped row, when it is on
                        // screen, goes back to the normal colour. Children are counted from the
                        // first visible row.
                        myView.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                        // Example: with save 7 and first visible row 5, child 2 is the old row. If
                        // that row is scrolled off, or save is -1, the index is out of range and
                        // getChildAt returns null.
                        View saved = myAdapter.getChildAt(save - myAdapter.getFirstVisiblePosition());
                        if (save != -1 && save != position && saved != null) {
                            saved.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                        }

                        save = position;

                        // The tapped name goes to Previews, and its path and name are kept for the
                        // trash button.
                        Previews.managerOfSound(GetFiles(filepath).get(position));

                        file = filepath + File.separator + GetFiles(filepath).get(position);
                        fileName = GetFiles(filepath).get(position);

                    }
                });

                adapter.notifyDataSetChanged();
                lv.setAdapter(adapter);

                final ImageView delete = findViewById(R.id.imageViewTrash);

                delete.setSoundEffectsEnabled(false);
                delete.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Deletes the file from the last tap, then drops the row whose text equals
                        // that name.
                        File fdelete = new File(file);
                        fdelete.delete();
                        adapter.remove(fileName);
                        adapter.notifyDataSetChanged();


                        // Replaces the click listener. The first tap after a delete leaves the old
                        // row's colour alone, and later taps restore it as before. This listener
                        // also records the position in indexRemove.
                        removed = false;
                        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            public void onItemClick(AdapterView<?> myAdapter, View myView, int position, long mylng) {
                                myView.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                                View saved = myAdapter.getChildAt(save - myAdapter.getFirstVisiblePosition());
                                if (save != -1 && save != position && saved != null) {
                                    if (removed) {
                                        saved.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                                    }
                                }

                                removed = true;
                                save = position;

                                Previews.managerOfSound(GetFiles(filepath).get(position));
                                file = filepath + File.separator + GetFiles(filepath).get(position);
                                fileName = GetFiles(filepath).get(position);
                                indexRemove = position;
                            }
                        });
                         lv.setAdapter(adapter);
                    }
                });
            }

    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case READ_PERMISSIONS:
                // When the permission is granted, the list is refilled with the platform's simple
                // row layout, and no click listener is attached on this path.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    ArrayList<String> myList = GetFiles(Environment.getExternalStorageDirectory() + File.separator + "EasyDrumPads"
                            + File.separator + "Recordings");
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, myList);
                    adapter.notifyDataSetChanged();
                    lv.setAdapter(adapter);

                }
                break;
            default:
                break;
        }
    }
    /**
     * Creates the folder and its parents when missing, then returns the entry names, subfolders
     * included, in listFiles order, which is unsorted. An empty list comes back when listFiles
     * returns null, as it does for a non-directory or an I/O error.
     */
    public ArrayList<String> GetFiles(String DirectoryPath) {
        ArrayList<String> MyFiles = new ArrayList<>();

        File f = new File(DirectoryPath);

        f.mkdirs();
        File[] files = f.listFiles();
        if (files == null)
            return new ArrayList<>();
        else {
            for (int i = 0; i < files.length; i++) {

                MyFiles.add(files[i].getName());
            }
        }

        return MyFiles;
    }
    @Override
    public void onBackPressed()
    {
        // Closes without stopping Previews, unlike the swipe.
        finish();
        overridePendingTransition(R.anim.enter,R.anim.exit);
    }
}
