package com.velverel.statyba;

/**
 * One row of a formula sheet (ObjTable) with its unit from VntTable. reiksme is kept in the base
 * unit of the group; vntSantikis converts it to the unit shown.
 */
public class OBJEKTAS {

    private int nr, vntGR, vntID, ctr;
    private String reiksme_pav, formule, vnt;
    private double reiksme, vntSantikis;

    public int getNr() { return nr; }

    public void setNr(int nr) { this.nr = nr; }

    public String getReiksme_pav() { return reiksme_pav; }

    public void setReiksme_pav(String reiksme_pav) { this.reiksme_pav = reiksme_pav; }

    public double getReiksme() { return reiksme; }

    public void setReiksme(double reiksme) { this.reiksme = reiksme; }

    public int getVntGR() { return vntGR; }

    public void setVntGR(int vntGR) { this.vntGR = vntGR; }

    public int getVntID() { return vntID; }

    public void setVntID(int vntID) { this.vntID = vntID; }

    public String getFormule() { return formule; }

    public void setFormule(String formule) { this.formule = formule; }

    public int getctr() { return ctr; }

    public void setctr(int ctr) { this.ctr = ctr; }

    public double getVntSantikis() { return vntSantikis; }

    public void setVntSantikis(double vntSantikis) { this.vntSantikis = vntSantikis; }

    public String getVnt() { return vnt; }

    public void setVnt(String vnt) { this.vnt = vnt; }
}
