/*
 * Holds one order's number, order date, delivery date and price as plain strings, set by the
 * constructor and changed through setters.
 */
package com.brirador.mg_distribution.model;

public class commandeentity {
    String numcomande;
    String DateComande ;
    String DateLiv ;
    String prix ;

    /**
     * Arguments are stored in order: number, order date, delivery date, price; no date or amount
     * parsing is done, so callers supply already formatted text.
     */
    public commandeentity(String numcomande, String dateComande, String dateLiv, String prix) {
        this.numcomande = numcomande;
        DateComande = dateComande;
        DateLiv = dateLiv;
        this.prix = prix;
    }

    public String getNumcomande() {
        return numcomande;
    }

    public void setNumcomande(String numcomande) {
        this.numcomande = numcomande;
    }

    public String getDateComande() {
        return DateComande;
    }

    public void setDateComande(String dateComande) {
        DateComande = dateComande;
    }

    public String getDateLiv() {
        return DateLiv;
    }

    public void setDateLiv(String dateLiv) {
        DateLiv = dateLiv;
    }

    public String getPrix() {
        return prix;
    }

    public void setPrix(String prix) {
        this.prix = prix;
    }


}
