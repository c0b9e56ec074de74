package com.velverel.statyba;

import java.io.Serializable;

/**
 * One row of the sarasas table: an entry of a list. A ctr 1 entry is a folder whose id3 is its
 * children's id1; any other entry opens the formula sheet of objektas id3.
 */
public class SARASAS implements Serializable {

    private long id1, id2, id3, ctr;
    private String img, comment;

    public void setId1(long id1) { this.id1 = id1; }

    public void setId2(long id2) { this.id2 = id2; }

    public long getId3() { return id3; }

    public void setId3(long id3) { this.id3 = id3; }

    public long getctr() { return ctr; }

    public void setctr(long ctr) { this.ctr = ctr; }

    public String getimg() { return img; }

    public void setImg(String img) { this.img = img; }

    public String getComment() { return comment; }

    public void setComment(String comment) { this.comment = comment; }
}
