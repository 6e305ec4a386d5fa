/*
 * Renders a recorded performance offline into a stereo 16-bit WAV file on a background thread and
 * reports a status string to the AsyncResponse callback. mixSound first fills PadBytes with the 21
 * pad sounds of the current preset. It then walks a large byte buffer one byte at a time: at each
 * recorded offset it starts or stops a slot in SampleManager, and SampleManager mixes every active
 * slot over bytes taken from a silence track. The buffer is then cut at the last recorded offset
 * and written through WavFile. PadBytes and SampleManager hold static state, so successive exports
 * share it.
 */
package com.brivivex.easydrumpads_beatsynths.recorder;

import android.content.Context;
import android.content.ContextWrapper;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.AsyncTask;
import android.os.Environment;

import com.brivivex.easydrumpads_beatsynths.AsyncResponse;
import com.brivivex.easydrumpads_beatsynths.PresetsMeta;
import com.brivivex.easydrumpads_beatsynths.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeMap;

public class ExportFileTask extends AsyncTask<String, String, String> {

    /**
     * Receives status strings on the main thread, from both onProgressUpdate and onPostExecute.
     */
    private AsyncResponse asyncResponse;
    private Context applicationContext;
    /**
     * Private app directory named soundpacks; a non-default preset's WAV files are read from a
     * subfolder named after the preset in lower case.
     */
    private File soundPackDir;

    private static final boolean DEBUG_LOG = false;
    private static final String TAG = "ExportFilesTask";

    // Holds a list of timestamps relative to the intital timestamp at the time of recording, and the name of the pad file that was played at that timestamp
    private TreeMap<Long, String> timestampPads = new TreeMap<Long, String>();

    private static final String AUDIO_RECORDER_FOLDER = "Recordings";
    private static final String AUDIO_RECORDER_FILE_EXT_WAV = ".wav";
    private static final String AUDIO_RECORDER_FILE_EXT_3GP = ".3gp";

    /**
     * Index into file_exts; 0 selects the .wav extension that getFilename appends.
     */
    private int currentFormat     = 0;
    private int[] output_formats  = {2, 1};
    private String[] file_exts    = {AUDIO_RECORDER_FILE_EXT_WAV, AUDIO_RECORDER_FILE_EXT_3GP};

    /**
     * Mix buffer that mixSound fills byte by byte; only its prefix up to the last recorded offset
     * is exported.
     */
    private byte[] output;


    /**
     * The map is kept by reference, not copied, so entries added before the task runs still reach
     * the export. The soundpack directory is resolved here on the calling thread, and getDir
     * creates it if it is absent.
     */
    public ExportFileTask(
            TreeMap<Long, String> timestampPads ,
            Context applicationContext,
            final AsyncResponse asyncResponse,
            ContextWrapper contextWrapper
    ){
        this.asyncResponse = asyncResponse;
        this.timestampPads = timestampPads;
        this.applicationContext = applicationContext;
        soundPackDir = contextWrapper.getDir("soundpacks", Context.MODE_PRIVATE);
    }

    /**
     * params are not used. An IOException from loading sounds or saving the file becomes the
     * message Export failed.; other exceptions are not caught here. The returned string is handed
     * to onPostExecute.
     */
    @Override
    protected String doInBackground(String... params) {
        try {
            mixSound(timestampPads);
        } catch (IOException e) {
            e.printStackTrace();
            return "Export failed.";
        }
        return "Exporting file to EasyDrumPads directory.";
    }

    @Override
    protected void onProgressUpdate(String... progress) {
        super.onProgressUpdate(progress);
        asyncResponse.processFinish(progress[0]);
    }
    /**
     * Runs on the main thread with the message returned by doInBackground.
     */
    @Override
    protected void onPostExecute(String result) {
        asyncResponse.processFinish(result);
    }

    /**
     * Needs a map whose keys are byte offsets into the PCM data, as RecorderTimestamps makes them,
     * with at least one entry, because the last key sets the export length.
     */
    private void mixSound(TreeMap<Long, String> timestampsPads) throws IOException {
        AudioTrack audioTrack;
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
                44100,
                AudioFormat.CHANNEL_OUT_STEREO,
                AudioFormat.ENCODING_PCM_16BIT,
                44100,
                AudioTrack.MODE_STREAM);
        // Nothing is played through the track, so its native resources are freed at once.
        audioTrack.release();
        // Slots 0 to 20 are filled in the order pad1 to pad9, pad1b to pad9b, loop1 to loop3,
        // which must match the name switches in PadBytes.
        if (PresetsMeta.getPreset().toLowerCase().equals("default")) {
            PadBytes.loadPad(0, applicationContext.getResources().openRawResource(R.raw.pad01));
            PadBytes.loadPad(1, applicationContext.getResources().openRawResource(R.raw.pad02));
            PadBytes.loadPad(2, applicationContext.getResources().openRawResource(R.raw.pad03));
            PadBytes.loadPad(3, applicationContext.getResources().openRawResource(R.raw.pad04));
            PadBytes.loadPad(4, applicationContext.getResources().openRawResource(R.raw.pad05));
            PadBytes.loadPad(5, applicationContext.getResources().openRawResource(R.raw.pad06));
            PadBytes.loadPad(6, applicationContext.getResources().openRawResource(R.raw.pad07));
            PadBytes.loadPad(7, applicationContext.getResources().openRawResource(R.raw.pad08));
            PadBytes.loadPad(8, applicationContext.getResources().openRawResource(R.raw.pad09));
            PadBytes.loadPad(9, applicationContext.getResources().openRawResource(R.raw.padb01));
            PadBytes.loadPad(10, applicationContext.getResources().openRawResource(R.raw.padb02));
            PadBytes.loadPad(11, applicationContext.getResources().openRawResource(R.raw.padb03));
            PadBytes.loadPad(12, applicationContext.getResources().openRawResource(R.raw.padb04));
            PadBytes.loadPad(13, applicationContext.getResources().openRawResource(R.raw.padb05));
            PadBytes.loadPad(14, applicationContext.getResources().openRawResource(R.raw.padb06));
            PadBytes.loadPad(15, applicationContext.getResources().openRawResource(R.raw.padb07));
            PadBytes.loadPad(16, applicationContext.getResources().openRawResource(R.raw.padb08));
            PadBytes.loadPad(17, applicationContext.getResources().openRawResource(R.raw.padb09));
            PadBytes.loadPad(18, applicationContext.getResources().openRawResource(R.raw.loop01));
            PadBytes.loadPad(19, applicationContext.getResources().openRawResource(R.raw.loop02));
            PadBytes.loadPad(20, applicationContext.getResources().openRawResource(R.raw.loop03));
        } else {
            // A missing file in the preset folder throws FileNotFoundException, an IOException, so
            // the whole export ends with Export failed.
            PadBytes.loadCustomPad(0, soundPackDir.toString() + "/" + PresetsMeta.getPreset().toLowerCase() + "/pad01.wav");
            PadBytes.loadCustomPad(1, soundPackDir.toString() + "/" + PresetsMeta.getPreset().toLowerCase() + "/pad02.wav");
            PadBytes.loadCustomPad(2, soundPackDir.toString() + "/" + PresetsMeta.getPreset().toLowerCase() + "/pad03.wav");
            PadBytes.loadCustomPad(3, soundPackDir.toString() + "/" + PresetsMeta.getPreset().toLowerCase() + "/pad04.wav");
            PadBytes.loadCustomPad(4, soundPackDir.toString() + "/" + PresetsMeta.getPreset().toLowerCase() + "/pad05.wav");
            PadBytes.loadCustomPad(5, soundPackDir.toString() + "/" + PresetsMeta.getPreset().toLowerCase() + "/pad06.wav");
            PadBytes.loadCustomPad(6, soundPackDir.toString() + "/" + PresetsMeta.getPreset().toLowerCase() + "/pad07.wav");
            PadBytes.loadCustomPad(7, soundPackDir.toString() + "/" + PresetsMeta.getPreset().toLowerCase() + "/pad08.wav");
            PadBytes.loadCustomPad(8, soundPackDir.toString() + "/" + PresetsMeta.getPreset().toLowerCase() + "/pad09.wav");
            PadBytes.loadCustomPad(9, soundPackDir.toString() + "/" + PresetsMeta.getPreset().toLowerCase() + "/padb01.wav");
            PadBytes.loadCustomPad(10, soundPackDir.toString() + "/" + PresetsMeta.getPreset().toLowerCase() + "/padb02.wav");
            PadBytes.loadCustomPad(11, soundPackDir.toString() + "/" + PresetsMeta.getPreset().toLowerCase() + "/padb03.wav");
            PadBytes.loadCustomPad(12, soundPackDir.toString() + "/" + PresetsMeta.getPreset().toLowerCase() + "/padb04.wav");
            PadBytes.loadCustomPad(13, soundPackDir.toString() + "/" + PresetsMeta.getPreset().toLowerCase() + "/padb05.wav");
            PadBytes.loadCustomPad(14, soundPackDir.toString() + "/" + PresetsMeta.getPreset().toLowerCase() + "/padb06.wav");
            PadBytes.loadCustomPad(15, soundPackDir.toString() + "/" + PresetsMeta.getPreset().toLowerCase() + "/padb07.wav");
            PadBytes.loadCustomPad(16, soundPackDir.toString() + "/" + PresetsMeta.getPreset().toLowerCase() + "/padb08.wav");
            PadBytes.loadCustomPad(17, soundPackDir.toString() + "/" + PresetsMeta.getPreset().toLowerCase() + "/padb09.wav");
            PadBytes.loadCustomPad(18, soundPackDir.toString() + "/" + PresetsMeta.getPreset().toLowerCase() + "/loop01.wav");
            PadBytes.loadCustomPad(19, soundPackDir.toString() + "/" + PresetsMeta.getPreset().toLowerCase() + "/loop02.wav");
            PadBytes.loadCustomPad(20, soundPackDir.toString() + "/" + PresetsMeta.getPreset().toLowerCase() + "/loop03.wav");
        }
        byte[] mute;
        // The silence track supplies the base bytes that every sample is mixed onto; it must be
        // longer than 352700 bytes, because mute[index + 1] reaches mute[352700] before index
        // wraps.
        InputStream is = applicationContext.getResources().openRawResource(R.raw.mute);
        mute = convertStreamToByteArray(is);
        is.close();

        // The size is fixed whatever the recording length, and the loop below walks the whole
        // buffer.
        output = new byte[39504000];
        Set<Long> timestamps = timestampsPads.keySet();
        TreeMap<Long, String> modTimestamps = new TreeMap<>();
        // Record markers are dropped, and offsets are rounded up to the next multiple of 4 so each
        // event starts a 4-byte stereo frame: 1001 becomes 1004, and 1004 becomes 1008, since an
        // exact multiple also moves up a frame. If two events round to the same key, only the
        // later one is kept, because the keys are iterated in ascending order.
        for (Long timestamp : timestamps) {
            if (!(timestampsPads.get(timestamp).equals("recordStop") | timestampsPads.get(timestamp).equals("recordStart"))) {
                String pad = timestampsPads.get(timestamp);
                modTimestamps.put(timestamp + 4 - timestamp % 4, pad);
            }
        }
        // Read position in the silence track; it runs from 2000 up to 352699 and then starts again
        // at 2000.
        int index = 2000;
        // True when the next byte written is the low byte of a 16-bit sample; it toggles only
        // while a slot is active.
        boolean byte1 = true;
        // The sample slots are static, so an earlier export can leave one active (a loop still on).
        // endLoop frees every slot whose name occurs in its argument, and every pad name occurs here.
        SampleManager.endLoop("pad1b pad2b pad3b pad4b pad5b pad6b pad7b pad8b pad9b loop1 loop2 loop3");
        for (int i = 0; i < output.length; i++) {
            // Slots whose end offset equals i are freed, or restarted if they are loops, before
            // any new event at i is loaded, so a slot freed here can take the new sample.
            SampleManager.resetValues(i);

            // Restart the read position within the silence track
            if (index == 352700) index = 2000;
            if (modTimestamps.containsKey((long) i)) {
                // A name containing off stops running sounds: endLoop frees each slot whose name
                // is a substring of the event name, so an event named loop2off frees slots playing
                // loop2. Any other name starts a slot, with the pad's full byte length, header
                // included, used for its end offset.
                if (!modTimestamps.get((long) i).contains("off"))
                    SampleManager.loadSample(modTimestamps.get((long) i), (long) i,
                            PadBytes.getTotalBytesFromPad(modTimestamps.get((long) i)));
                else {
                    SampleManager.endLoop(modTimestamps.get((long) i));
                }
            }
            if (SampleManager.sampleLoaded()) {
                // The write count stays put on the first byte of a pair and advances by 2 on the
                // second, so both bytes come from the same sample. twoBytes[0] is the low byte and
                // twoBytes[1] the high byte, as in little-endian PCM.
                if (byte1) {
                    byte[] twoBytes = SampleManager.getByte(mute[index], mute[index + 1], 0);
                    output[i] = twoBytes[0];
                    byte1 = false;
                } else{
                    byte[] twoBytes = SampleManager.getByte(mute[index - 1], mute[index], 2);
                    output[i] = twoBytes[1];
                    byte1 = true;
                }
            } else {
                // With no active slot the silence byte is copied unchanged, and byte1 keeps its
                // value until mixing resumes.
                output[i] = mute[index];
            }
            index++;
        }
        // The end comes from the last key of the unfiltered map, normally the recordStop marker,
        // rounded up as above: 176401 becomes 176404.
        int timestampPadsEnd =  (int) ((Long) timestampsPads.keySet().toArray()[timestampsPads.keySet().size() - 1]).longValue();
        timestampPadsEnd = timestampPadsEnd + 4 - timestampPadsEnd % 4;
        // copyOfRange pads with zeros if the end lies past the buffer.
        byte[] exportBytes = Arrays.copyOfRange(output, 0, timestampPadsEnd);
        WavFile wavFile = new WavFile(getFilename());
        // The RIFF chunk holds the 36 header bytes after its size field and then the data.
        wavFile.setSize(exportBytes.length + 36);
        if (!wavFile.save(exportBytes)) throw new IOException("The recording could not be saved.");
    }




    /**
     * Reads in 256-byte chunks until read returns -1 or 0 and returns every byte read; the stream
     * stays open for the caller to close.
     */
    public static byte[] convertStreamToByteArray(InputStream is) throws IOException {

        ByteArrayOutputStream buffer = new ByteArrayOutputStream();

        int nRead;
        byte[] data = new byte[256];

        while ((nRead = is.read(data, 0, data.length)) > 0) {
            buffer.write(data, 0, nRead);
        }

        buffer.flush();

        return buffer.toByteArray();
    }

    /**
     * Creates EasyDrumPads/Recordings under external storage if it is absent and names the file
     * after the current time in milliseconds plus the extension chosen by currentFormat, so two
     * exports in the same millisecond get the same path.
     */
    private String getFilename(){
        String filepath = Environment.getExternalStorageDirectory() + File.separator + "EasyDrumPads";
        File file = new File(filepath, AUDIO_RECORDER_FOLDER);

        if(!file.exists()){
            file.mkdirs();
        }
        return file.getAbsolutePath() + "/" + System.currentTimeMillis() + file_exts[currentFormat];
    }
}
