/*
 * Holds one song's details without any setters: the constructor takes path, title, artist,
 * duration, album id and album name in that order, and each getter returns its value exactly as
 * given, with no check for null or range.
 */
package com.pelnotra.song.playmusicdownload.equilizer;

/**
 * One song of the phone's media store.
 */
public class SongStruct {
    private String songpath;
    private String nameSong;
    private String nameArtist;
    private long durationSong;
    /**
     * The album's numeric id, kept apart from the album name stored in album.
     */
    private long idAbum;
    private String album;

    public SongStruct(String songpath, String nameSong, String nameArtist, long durationSong, long idAbum, String album) {
        this.songpath = songpath;
        this.nameSong = nameSong;
        this.nameArtist = nameArtist;
        this.durationSong = durationSong;
        this.idAbum = idAbum;
        this.album = album;
    }

    public String getSongpath() {
        return songpath;
    }

    public String getNameSong() {
        return nameSong;
    }

    public String getNameArtist() {
        return nameArtist;
    }

    public long getDurationSong() {
        return durationSong;
    }

    public long getIdAbum() {
        return idAbum;
    }

    public String getAlbum() {
        return album;
    }
}
