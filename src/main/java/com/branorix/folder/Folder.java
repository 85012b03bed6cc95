/*
 * Maps one row of the hideFolderList table, a generated id plus a folder name, and the adapter
 * treats a stored name as a hidden folder. Equality and ordering compare names ignoring case.
 */
package com.branorix.folder;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "hideFolderList")
public class Folder implements Comparable<Folder>, Serializable {
    @DatabaseField(generatedId = true)
    public Long id;

    /**
     * The unique constraint makes the database reject a second row with exactly the same name.
     */
    @DatabaseField(unique = true)
    private String folderName;

    /**
     * ORMLite needs this no-argument constructor to build objects from rows.
     */
    public Folder(){}

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    @Override
    public boolean equals(Object object)
    {
        boolean isSame=false;
        if(object instanceof Folder)
        {
            // Throws NullPointerException if the other folder's name is null.
            isSame= ((Folder) object).folderName.equalsIgnoreCase(this.folderName);
        }
        return isSame;
    }

    public String getFolderName() {
        return folderName;
    }

    @Override
    public int compareTo(Folder o) {
        // Returns 0 for names equal ignoring case, else orders the names ignoring case.
        if (o.folderName.equalsIgnoreCase(this.folderName)) {
            return 0;
        }
        return this.folderName.compareToIgnoreCase(o.folderName);
    }
}
