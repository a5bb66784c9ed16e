/*
 * Holds one delivery-note line as DetailsBl builds it from a reply object; it has getters only, so
 * a line cannot change after construction.
 */
package com.brirador.mg_distribution.model;

/**
 * One line of a delivery note (BL). Amounts and quantities are held as text, as the server sends
 * them.
 */
public class DetailsLigneBl {
    private String description;
    private String prix;
    private String unite;
    private String quantite;
    private String quantitefact;
    private String quantitenonfact;

    /**
     * Parameter order matters: DetailsBl passes description, prix, unite, quantite, quantitefact,
     * quantitenonfact in this order, and two swapped quantities would still compile.
     */
    public DetailsLigneBl(String description, String prix, String unite, String quantite, String quantitefact, String quantitenonfact) {
        this.description = description;
        this.prix = prix;
        this.unite = unite;
        this.quantite = quantite;
        this.quantitefact = quantitefact;
        this.quantitenonfact = quantitenonfact;
    }

    public String getDescription() {
        return description;
    }

    public String getPrix() {
        return prix;
    }

    public String getUnite() {
        return unite;
    }

    public String getQuantite() {
        return quantite;
    }

    public String getQuantitefact() {
        return quantitefact;
    }

    public String getQuantitenonfact() {
        return quantitenonfact;
    }
}
