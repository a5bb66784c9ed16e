package com.brirador.mg_distribution.model;

/**
 * One basket row, in the column order of the panier table: id, num, nomart, prixart, uniteart,
 * quantite, picture. Jackson writes the order lines from its getters.
 */
public class Panier {
    int id;
    String no;
    String name;
    String prix;
    String unite;
    String quantite;
    String picture;

    public Panier(int id, String no, String name, String prix, String unite, String quantite, String picture) {
        this.id = id;
        this.no = no;
        this.name = name;
        this.prix = prix;
        this.unite = unite;
        this.quantite = quantite;
        this.picture = picture;
    }

    /**
     * An order line: article number, unit price, unit description and quantity.
     */
    public Panier(String no, String unite, String prix, String quantite) {
        this.no = no;
        this.unite = unite;
        this.prix = prix;
        this.quantite = quantite;
    }

    public int getId() {
        return id;
    }

    public String getNo() {
        return no;
    }

    public String getName() {
        return name;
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

    public String getPicture() {
        return picture;
    }
}
