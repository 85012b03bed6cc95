/*
 * Plain data holder for a media entry whose equality rests on its type and on its selected and
 * hidden flags.
 */
package com.branorix.SendRecieve;

import java.io.File;
import java.util.List;

public class MediaItem {

    public long id;

    public String path;

    public String type;

    public List<File> files;

    public boolean selected;

    public boolean hidden;

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof MediaItem)) {
            return false;
        }
        MediaItem other = (MediaItem) obj;
        // A type of "folder" in any case compares paths, while a null or other type compares ids.
        // Two folders with the same path but different selected flags are therefore unequal.
        if (type != null && type.equalsIgnoreCase("folder")) {
            return path.equals(other.path) && selected == other.selected && hidden == other.hidden;
        } else
            return id == other.id && selected == other.selected && hidden == other.hidden;

    }


}
