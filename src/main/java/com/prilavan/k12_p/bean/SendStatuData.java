/*
 * Describes one uploaded file by its name, path and numeric type. It is a serializable value
 * object whose accessors store and return values with no checks.
 */
package com.prilavan.k12_p.bean;

import java.io.Serializable;

// One uploaded file: filetype 1 photo, 2 video.
public class SendStatuData implements Serializable {
    private String filename;
    private String filepath;
    /**
     * The type is a plain int with no validation, so values other than the two documented ones are
     * stored unchanged.
     */
    private int filetype;

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public int getFiletype() {
        return filetype;
    }

    public void setFiletype(int filetype) {
        this.filetype = filetype;
    }
}
