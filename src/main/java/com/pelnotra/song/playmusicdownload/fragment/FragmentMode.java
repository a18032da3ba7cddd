package com.pelnotra.song.playmusicdownload.fragment;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.pelnotra.song.playmusicdownload.R;
import com.pelnotra.song.playmusicdownload.constant.Constant;

/**
 * The mode tab: one volume slider for each sound stream (media, system, notification, phone,
 * alarm). Each slider starts at the stream's current volume out of its maximum, and moving it
 * sets that stream's volume.
 */
public class FragmentMode extends Fragment {
    // The order of the streams matches the order of the sliders.
    private static final int[] STREAMS = {AudioManager.STREAM_MUSIC, AudioManager.STREAM_SYSTEM,
            AudioManager.STREAM_NOTIFICATION, AudioManager.STREAM_RING, AudioManager.STREAM_ALARM};
    private static final int[] SEEKBAR_IDS = {R.id.skb_mode_media, R.id.skb_mode_system,
            R.id.skb_mode_notification, R.id.skb_mode_phone, R.id.skb_mode_alarm};
    private AudioManager mgr;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_mode, container, false);
        mgr = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        for (int i = 0; i < STREAMS.length; i++) {
            SeekBar seekBar = (SeekBar) rootView.findViewById(SEEKBAR_IDS[i]);
            seekBar.setMax(mgr.getStreamMaxVolume(STREAMS[i]));
            seekBar.setProgress(mgr.getStreamVolume(STREAMS[i]));
            // the tab is reused: no saved slider state is put back over the current volume
            seekBar.setSaveEnabled(false);
            seekBar.setOnSeekBarChangeListener(new StreamVolumeListener(STREAMS[i]));
        }
        // Records this tab as position 3 so the next tab can choose its slide direction.
        Constant.currentPos = 3;
        return rootView;
    }

    class StreamVolumeListener implements SeekBar.OnSeekBarChangeListener {
        private final int stream;

        StreamVolumeListener(int stream) {
            this.stream = stream;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                mgr.setStreamVolume(stream, progress, 0);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }
}
