package com.velverel.statyba;

/**
 * One unit of a VntTable group: its id, its ratio to the group's base unit, its constant and its
 * name.
 */
public class VNT {

    private int vntID;
    private double vntSantikis, konst;
    private String vnt;

    public int getVntID() { return vntID; }

    public void setVntID(int vntID) { this.vntID = vntID; }

    public double getVntSantikis() { return vntSantikis; }

    public void setVntSantikis(double vntSantikis) { this.vntSantikis = vntSantikis; }

    public void setKonst(double konst) { this.konst = konst; }

    public String getVnt() { return vnt; }

    public void setVnt(String vnt) { this.vnt = vnt; }
}
