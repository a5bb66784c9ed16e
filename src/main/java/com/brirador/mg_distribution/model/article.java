/*
 * Holds one article's data as six strings: picture, name, two unit fields, price and number, all
 * set by the constructor and each readable or replaceable through its accessors.
 */
package com.brirador.mg_distribution.model;

public class article {


    String Picture;
    String Name;
    String Unite;
    String Unitedes;
    String Prix;
    String no;

    public String getUnitedes() {
        return Unitedes;
    }

    public void setUnitedes(String unitedes) {
        Unitedes = unitedes;
    }


    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public void setPicture(String picture) {
        Picture = picture;
    }
    /**
     * The fourth argument (unit) fills Unitedes and the third fills Unite; values are stored as
     * given, without parsing or checks.
     */
    public article(String picture, String name, String unite ,String unit, String prix,String no )
    {
        this.Picture = picture;
        this.Name = name;
        this.Unite = unite;
        this.Unitedes = unit;
        this.Prix = prix;
        this.no = no;
    }
    public void setName(String name) {
        Name = name;
    }
    public void setPrix(String prix) {
        Prix = prix;
    }
    public void setUnite(String unite) {
        Unite = unite;
    }
    public String getPicture() {
        return Picture;
    }
    public String getName() {
        return Name;
    }

    public String getPrix() {
        return Prix;
    }

    public String getUnite() {
        return Unite;
    }
}
