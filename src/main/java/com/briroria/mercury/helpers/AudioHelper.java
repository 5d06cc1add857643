/*
 * Plays a bundled mp3 clip named after a character through one shared instance, which getInstance
 * returns as null until initialize has run. Each call builds a new MediaPlayer from an asset file
 * descriptor and plays the clip, and the player is released when playback ends or on any failure.
 */
package com.briroria.mercury.helpers;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

public class AudioHelper {
    private static AudioHelper instance;
    private Context context;

    private AudioHelper(Context context) {
        this.context = context;
    }

    public static AudioHelper getInstance() {
        return instance;
    }

    /**
     * Only the first call stores a context, so later calls with another context are ignored.
     */
    public static void initialize(Context context) {
        if (instance == null) {
            instance = new AudioHelper(context);
        }
    }

    public void playAudio(String character) {
        MediaPlayer mp = new MediaPlayer();
        try {
            AssetFileDescriptor afd = context.getAssets().openFd("audio/" + character + ".mp3");
            mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            // Each sound gets its own player, which lets go of its native resources once played.
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    player.release();
                }
            });
            // prepare loads the clip synchronously and has to finish before start is called.
            mp.prepare();
            mp.start();
        } catch (Exception e) {
            // Missing or unplayable audio files are ignored
            mp.release();
        }
    }
}
