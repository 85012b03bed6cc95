/*
 * Holds one audio track's metadata, stored by ORMLite in the recentlyPlayedSongs table and passed
 * between Android components as a Parcelable. Fields marked @DatabaseField are persisted and keyed
 * on id; genreId and genre are only parceled. writeToParcel and the Parcel constructor must list
 * the fields in the same order and types, since Parcel reads back by position. Equality and
 * hashing use only the song, album, artist and genre ids.
 */
package com.branorix.helpers;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "recentlyPlayedSongs")
public class Song implements Parcelable {
    /**
     * Primary key of the table; -1 is the value before an id is set.
     */
    @DatabaseField(id = true)
    private long id = -1;
    @DatabaseField
    private long albumId = -1;
    @DatabaseField
    private long artistId = -1;
    @DatabaseField
    private long timePlayed;
    /**
     * Stays 2 for songs built by either public constructor; only the parcel and setType change it.
     */
    @DatabaseField
    private int type = 2;
    private long genreId;
    @DatabaseField
    private int duration = -1;
    @DatabaseField
    private boolean selected = false;
    /**
     * Final, so only constructors assign it, and no setter exists.
     */
    @DatabaseField
    private final int trackNumber;
    @DatabaseField
    private final long fileSize;
    @DatabaseField
    private final long dateModified;

    @DatabaseField
    private String title = "";
    @DatabaseField
    private String artistName = "";
    @DatabaseField
    private String albumName = "";
    /**
     * Not persisted either; defaults to an empty string.
     */
    private String genre = "";
    @DatabaseField
    private String path;


    public long getAlbumId() {
        return albumId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public long getArtistId() {
        return artistId;
    }

    public String getArtistName() {
        // Null becomes an empty string, so callers can use the result without a null check.
        if (artistName == null) {
            return "";
        }
        return artistName;
    }

    public int getDuration() {
        return duration;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Song) {
            Song song = (Song) obj;
            // Title, path and the other fields are ignored: two objects with the same four ids are
            // equal even if their text differs.
            return song.id == id && song.albumId == albumId && song.artistId == artistId && song.genreId == genreId;
        }
        return false;
    }

    /** Hashes the same fields that equals compares. */
    @Override
    public int hashCode() {
        return java.util.Objects.hash(id, albumId, artistId, genreId);
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getGenre() {
        return genre;
    }

    public long getGenreId() {
        return genreId;
    }

    public long getId() {
        return id;
    }

    public String getPath() {
        return path;
    }


    public String getTitle() {
        // Null or whitespace-only titles come back as a single space, not an empty string.
        if (title == null || title.trim().isEmpty()) {
            return " ";
        }
        return title;
    }

    public int getType() {
        return type;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.albumId);
        dest.writeString(this.albumName);
        dest.writeLong(this.artistId);
        dest.writeString(this.artistName);
        dest.writeInt(this.duration);
        dest.writeLong(this.id);
        dest.writeString(this.title);
        // selected is written as one byte, 1 for true and 0 for false; the reader treats any
        // nonzero byte as true.
        dest.writeByte((byte) (this.selected ? 1 : 0));
        dest.writeInt(this.type);
        dest.writeInt(this.trackNumber);
        dest.writeLong(this.dateModified);
        dest.writeLong(this.fileSize);
        dest.writeString(this.path);
        dest.writeLong(this.genreId);
        dest.writeString(this.genre);
        // timePlayed is written last, and the Parcel constructor reads it last too.
        dest.writeLong(this.timePlayed);
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setArtistId(long artistId) {
        this.artistId = artistId;
    }

    public void setGenreId(long genreId) {
        this.genreId = genreId;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setTimePlayed(long timePlayed) {
        this.timePlayed = timePlayed;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    /**
     * Required by the Parcelable contract; rebuilds songs through the protected Parcel
     * constructor.
     */
    public static final Creator<Song> CREATOR = new Creator<Song>() {
        @Override
        public Song createFromParcel(Parcel source) {
            return new Song(source);
        }

        @Override
        public Song[] newArray(int size) {
            return new Song[size];
        }
    };

    /**
     * Leaves type, genre, genreId and timePlayed at their field defaults: 2, an empty string, 0
     * and 0.
     */
    public Song(long id, long albumId, long artistId, String title, String artistName, String albumName, int duration, int trackNumber, boolean selected, long dateModified, long fileSize, String path) {
        this.id = id;
        this.albumId = albumId;
        this.artistId = artistId;
        this.title = title;
        this.artistName = artistName;
        this.albumName = albumName;
        this.duration = duration;
        this.selected = selected;
        this.trackNumber = trackNumber;
        this.fileSize = fileSize;
        this.dateModified = dateModified;
        this.path = path;
    }

    /**
     * Reads in exactly the order writeToParcel writes; a new field must go at the same position in
     * both.
     */
    protected Song(Parcel in) {
        this.albumId = in.readLong();
        this.albumName = in.readString();
        this.artistId = in.readLong();
        this.artistName = in.readString();
        this.duration = in.readInt();
        this.id = in.readLong();
        this.title = in.readString();
        this.selected = in.readByte() != 0;
        this.type = in.readInt();
        this.trackNumber = in.readInt();
        this.dateModified = in.readLong();
        this.fileSize = in.readLong();
        this.path = in.readString();
        this.genreId = in.readLong();
        this.genre = in.readString();
        this.timePlayed = in.readLong();
    }

    /**
     * ORMLite builds objects through a no-argument constructor before it fills the persisted
     * fields; the three final fields start at -1 here.
     */
    public Song() {
        this.trackNumber = -1;
        this.fileSize = -1;
        this.dateModified = -1;
    }
}
