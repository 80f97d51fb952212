package com.quanezo.BillionGraves.UI.Camera;

import android.media.AudioAttributes;
import android.media.SoundPool;

import java.io.File;

/**
 * The system shutter click (sound 0, as android.media.MediaActionSound.SHUTTER_CLICK) played at a
 * chosen volume from 0 to 1.
 */
public class MediaActionSound {
    private static final String[] CLICK_FILES = {"/product/media/audio/ui/camera_click.ogg", "/system/media/audio/ui/camera_click.ogg"};
    private final SoundPool soundPool = new SoundPool.Builder().setMaxStreams(1)
        .setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION).build()).build();
    private int soundId;

    public void load(int sound) {
        for (String file : CLICK_FILES) {
            if (new File(file).exists()) {
                soundId = soundPool.load(file, 1);
                return;
            }
        }
    }

    public void play(int sound, float volume) {
        if (soundId != 0) {
            soundPool.play(soundId, volume, volume, 1, 0, 1f);
        }
    }

    public void release() {
        soundPool.release();
    }
}
