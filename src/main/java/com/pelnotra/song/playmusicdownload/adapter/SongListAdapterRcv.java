/*
 * Binds each SongStruct of the list held by the adapter to an item_song row. The list is kept by
 * reference, not copied, so the caller must notify the adapter after changing it. Each bind
 * recolours the row from the shared Constant state, and row taps go to the listener set by
 * setListener.
 */
package com.pelnotra.song.playmusicdownload.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnotra.song.playmusicdownload.R;
import com.pelnotra.song.playmusicdownload.constant.Constant;
import com.pelnotra.song.playmusicdownload.equilizer.SongStruct;

import java.util.ArrayList;

/**
 * The song list of MusicPlayerActivity: one row per song with its name and artist. The row of the
 * song playing (Constant.positionInAlbum, once a song has been started) is drawn in the primary
 * colour. A tap on a row passes its position to the listener.
 */
public class SongListAdapterRcv extends RecyclerView.Adapter<SongListAdapterRcv.SongViewHolder> {
    private Context context;
    /**
     * This is the caller's own list; getItemCount reads its size on every call.
     */
    private ArrayList<SongStruct> songs;
    private Activity activity;
    private CommucationListSong listener;

    public SongListAdapterRcv(Context context, ArrayList<SongStruct> songs, Activity activity) {
        this.context = context;
        this.songs = songs;
        this.activity = activity;
    }

    public void setListener(CommucationListSong listener) {
        this.listener = listener;
    }

    @Override
    public SongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so the RecyclerView can add the row itself while the parent's
        // layout params still apply.
        return new SongViewHolder(activity.getLayoutInflater().inflate(R.layout.item_song, parent, false));
    }

    @Override
    public void onBindViewHolder(final SongViewHolder holder, int position) {
        SongStruct song = songs.get(position);
        holder.name.setText(song.getNameSong());
        holder.artist.setText(song.getNameArtist());
        // Worked case: with isPlayingFirst set and positionInAlbum 3, only the row at position 3
        // is highlighted; while the flag is unset, no row is.
        boolean playing = Constant.isPlayingFirst && position == Constant.positionInAlbum;
        // Both colours are set on every bind, because a recycled holder otherwise keeps the
        // previous row's colours.
        holder.name.setTextColor(ContextCompat.getColor(context, playing ? R.color.colorPrimary : R.color.text));
        holder.artist.setTextColor(ContextCompat.getColor(context, playing ? R.color.colorPrimary : R.color.unselected));
        // The position is read from the holder when the tap happens, not from the bound position,
        // so a row that has moved still reports its current index.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap before setListener has been called does nothing.
                if (listener != null) {
                    listener.clickSong(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    public static class SongViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView artist;

        public SongViewHolder(View v) {
            super(v);
            // The views are looked up once per holder, not on every bind.
            name = (TextView) v.findViewById(R.id.text_item_song_name);
            artist = (TextView) v.findViewById(R.id.text_item_song_artist);
        }
    }

    public interface CommucationListSong {
        void clickSong(int pos);
    }
}
