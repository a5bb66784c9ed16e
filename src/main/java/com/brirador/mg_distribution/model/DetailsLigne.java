/*
 * Holds one order line as strings: article name, unit price, unit, quantity and line amount. The
 * constructor sets all five and plain setters change them. DetailsLigneAdapter reads these values
 * to fill each card, and none of them is parsed or checked here.
 */
package com.brirador.mg_distribution.model;

public class DetailsLigne {

    private String nomarticle;
    private String prix;

    private String unite;
    private String quantite;

    private String montantligne;

    public String getQuantite() {
        return quantite;
    }

    public void setQuantite(String quantite) {
        this.quantite = quantite;
    }

    /**
     * Arguments are stored as given, null included, in this order: name, price, unit, quantity,
     * amount.
     */
    public DetailsLigne(String nomarticle, String prix, String unite, String quantite, String montantligne) {
        this.nomarticle = nomarticle;
        this.prix = prix;
        this.unite = unite;
        this.quantite = quantite;

        this.montantligne = montantligne;
    }

    public String getNomarticle() {
        return nomarticle;
    }

    public void setNomarticle(String nomarticle) {
        this.nomarticle = nomarticle;
    }

    public String getPrix() {
        return prix;
    }

    public void setPrix(String prix) {
        this.prix = prix;
    }

    public String getUnite() {
        return unite;
    }

    public void setUnite(String unite) {
        this.unite = unite;
    }


    public String getMontantligne() {
        return montantligne;
    }

    public void setMontantligne(String montantligne) {
        this.montantligne = montantligne;
    }
}
