/*
 * Binds a list of Preset entries to list rows, showing each soundpack's details and whether it is
 * already stored in the app-private "soundpacks" directory, and puts a rewarded video ad in front
 * of switching to a stored pack. The constructor registers the adapter as the ad listener and
 * starts loading an ad. Tapping a row's status text either starts DownloadFilesTask for the
 * preset's URL or, when the files exist and an ad is loaded, shows the ad and swaps the active
 * sounds through Sounds and PresetsMeta. When the ad closes, the chosen preset is either returned
 * to the calling activity or reverted to the last one. Tapping the row image toggles its preview
 * through Previews.
 */
package com.brivivex.easydrumpads_beatsynths;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.io.File;
import java.util.ArrayList;

public class PresetAdapter extends BaseAdapter implements RewardedVideoAdListener {

    private static final String TAG = "PresetAdapter";
    private static final boolean DEBUG_LOG = true;
    private static LayoutInflater inflater;
    private ArrayList<Preset> presets;
    private File soundPackDir;
    private Activity context;
    private RewardedVideoAd mAd;
    /**
     * Running total of reward amounts from onRewarded; it is compared with 9 when an ad closes.
     */
    private int rewardAmount;
    /**
     * Status view of the row bound most recently, because getView reassigns it for every row; the
     * download callback puts back its own row's view before using it.
     */
    private TextView textViewStatus;

    private static final String ENVIRONMENT = "production";

    PresetAdapter(Activity context, ArrayList<Preset> presets, ContextWrapper cw) {
        this.presets = presets;
        this.context = context;
        // Each pack lives in a subfolder of this directory named by the preset name in lowercase,
        // which getView, the click handler and onRewardedVideoAdClosed all build paths from.
        this.soundPackDir = cw.getDir("soundpacks", Context.MODE_PRIVATE);
        // Static, so each new adapter replaces the inflater held for all instances.
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mAd = MobileAds.getRewardedVideoAdInstance(context);
        mAd.setRewardedVideoAdListener(this);
        // Loading starts here so an ad can be ready by the time a stored preset is tapped; a tap
        // while no ad is loaded does nothing.
        loadRewardedVideoAd();
    }

    @Override
    public int getCount() {
        return presets.size();
    }

    @Override
    public Preset getItem(int position) {
        return presets.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The list position doubles as the row id.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;

        // A recycled row still carries the previous preset's text, images and listeners, so
        // everything below is set again for every call.
        if (convertView == null) {
            vi = inflater.inflate(R.layout.list_item, null);
        }

        TextView textViewName = vi.findViewById(R.id.textViewName);
        TextView textViewDescription = vi.findViewById(R.id.textViewDescription);
        TextView textViewBpm = vi.findViewById(R.id.textViewBpm);
        TextView textViewGenre = vi.findViewById(R.id.textViewGenre);
        TextView textViewCreators = vi.findViewById(R.id.textViewCreators);
        textViewStatus = vi.findViewById(R.id.textViewStatus);
        Previews.loadSounds(context);
        final ImageView imageViewProfile = vi.findViewById(R.id.imageViewProfile);
        ImageView imageViewPlayStop = vi.findViewById(R.id.imageViewPlayStop);
        imageViewPlayStop.setImageResource(R.drawable.play);
        imageViewProfile.setSoundEffectsEnabled(false);

        final Preset preset = presets.get(position);

        imageViewProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position indexes the preview clips in the order Previews.loadSounds adds
                // them, so it matches only while PresetSelector adds presets in that same order.
                Previews.playOrStopPreview(position);
            }
        });

        String name = preset.getName();
        String description = preset.getDescription();
        String bpm = preset.getBpm();
        String genre = preset.getGenre();
        String creators = preset.getCreators();

        textViewName.setText(name);
        textViewDescription.setText("Description: " + description);
        textViewBpm.setText("BPM: " + bpm);
        textViewGenre.setText("Genre: " + genre);
        textViewCreators.setText("Creators: " + creators);

        String url = preset.getUrl();
        // For "House" this is <soundpacks>/house/pad01.wav; whether that one file exists decides
        // between the pink image with the download label and the green image with the use-pads
        // label.
        String checkLoadPadFile = this.soundPackDir.toString() + "/" + preset.getName().toLowerCase() + "/pad01.wav";
        Log.d(TAG, "getView: " +  checkLoadPadFile + " " +!new File(checkLoadPadFile).exists());
        if (!new File(checkLoadPadFile).exists()) {
            textViewStatus.setText(R.string.download);
            textViewStatus.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
            imageViewProfile.setImageResource(R.drawable.pink);
        } else {
            textViewStatus.setText(R.string.use_pads);
            textViewStatus.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
            imageViewProfile.setImageResource(R.drawable.green);
        }

        final TextView viewClick =  textViewStatus;
        final String presetName = preset.getName().toLowerCase();
        textViewStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String checkAbsence = soundPackDir.toString() + "/" + presetName + "/loop01.wav";
                String checkAbsence1 = soundPackDir.toString() + "/" + presetName + "/padb09.wav";
                // The click checks other files than the label did: it downloads only when
                // loop01.wav and padb09.wav are both absent, and treats the pack as present if
                // either exists.
                if (!new File(checkAbsence).exists() && !new File(checkAbsence1).exists()) {
                    DownloadFilesTask downloadTask = new DownloadFilesTask(soundPackDir, new AsyncResponse() {
                        @Override
                        public void processFinish(String status) {
                            // The callback runs after other rows may have been bound, so the field
                            // is reset to the view captured for this row before it is updated.
                            textViewStatus = viewClick;
                            textViewStatus.setText(status);
                            // Only the exact status "Load Drum Pad" counts as a finished download;
                            // any other status is shown as text and leaves the pink image.
                            if (textViewStatus.getText().equals("Load Drum Pad")) {
                                // change image from pink to green after download finished
                                imageViewProfile.setImageResource(R.drawable.green);
                                textViewStatus.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
                            }
                        }
                    });
                    // The task runs asynchronously, so execute returns at once and the result
                    // arrives later in processFinish.
                    downloadTask.execute(url);
                    Log.d(TAG, "onClick: Download finished");
                } else {
                    if (mAd.isLoaded()) {
                        // Sounds are swapped while the ad plays; onRewardedVideoAdClosed later
                        // keeps this preset or restores the last one.
                        mAd.show();
                        Sounds.unloadSounds();
                        Log.d(TAG, "onClick: Unloading sounds finished");
                        // setPreset capitalizes each word, so "house" is stored as "House".
                        PresetsMeta.setPreset(presetName);
                        Sounds.loadCustomSounds(soundPackDir.toString() + "/" + presetName);
                    }
                }
            }
        });
        return vi;
    }

    private void loadRewardedVideoAd() {
        // ENVIRONMENT is the constant "production", so the first branch is the one taken; the
        // other ad unit applies only if that constant changes.
        if (ENVIRONMENT.toLowerCase().equals("production")) {
            mAd.loadAd("YOUR_REWARDED_AD_UNIT_ID",
                    new AdRequest.Builder().build());
        } else {
            mAd.loadAd("ca-app-pub-3940256099942544/5224354917",
                    new AdRequest.Builder().build());
        }
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        if (DEBUG_LOG) Log.d(TAG, "onRewardedVideoAdLoaded: ");
    }

    @Override
    public void onRewardedVideoAdOpened() {
        if (DEBUG_LOG) Log.d(TAG, "onRewardedVideoAdOpened: ");
        // Stops any preview so it does not play over the ad.
        Previews.stop();
    }

    @Override
    public void onRewardedVideoStarted() {
        if (DEBUG_LOG) Log.d(TAG, "onRewardedVideoStarted: ");

    }

    @Override
    public void onRewardedVideoAdClosed() {
        if (DEBUG_LOG) Log.d(TAG, "onRewardedVideoAdClosed: ");
        // keep the chosen preset only when enough reward was earned, otherwise restore the last one
        if (rewardAmount > 9) {
            // The preset goes back to the caller as the "presetName" extra and becomes the last
            // preset, so a later ad that falls short reverts to it.
            Intent returnIntent = new Intent();
            returnIntent.putExtra("presetName", PresetsMeta.getPreset());
            PresetsMeta.setLastPreset(PresetsMeta.getPreset());
            context.setResult(Activity.RESULT_OK, returnIntent);
            context.finish();
            context.overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
        } else {
            // Reverting: a last preset of "default" reloads the bundled sounds, any other name
            // loads from its lowercase folder, e.g. "House" from <soundpacks>/house.
            PresetsMeta.setPreset(PresetsMeta.getLastPreset());
            Sounds.unloadSounds();
            if (PresetsMeta.getLastPreset().toLowerCase().equals("default")) {
                Sounds.loadSounds(context);
            } else {
                Sounds.loadCustomSounds(soundPackDir.toString() + "/" + PresetsMeta.getLastPreset().toLowerCase());
            }
            // A fresh ad is loaded so the next tap on a stored preset has one to show.
            loadRewardedVideoAd();
        }
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        // Amounts are added rather than replaced, so rewards from earlier ads count toward the
        // total.
        rewardAmount += rewardItem.getAmount();
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        if (DEBUG_LOG) Log.d(TAG, "onRewardedVideoAdLeftApplication: ");
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        if (DEBUG_LOG) Log.d(TAG, "onRewardedVideoAdFailedToLoad: ");
    }

    @Override
    public void onRewardedVideoCompleted() {
        if (DEBUG_LOG) Log.d(TAG, "onRewardedVideoCompleted: ");
    }
}
