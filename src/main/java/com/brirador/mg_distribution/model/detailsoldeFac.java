/*
 * Holds one invoice-side line of a balance detail as seven strings: document number and type,
 * description, initial amount, the amount in montantpuvert, and two dates. The constructor sets
 * every field and each has a getter and setter.
 */
package com.brirador.mg_distribution.model;

public class detailsoldeFac {
    private String numdoc;
    private String typedoc;
    private String description;
    /**
     * Amounts are kept as text, so any sum or comparison needs the caller to parse them first.
     */
    private String montantinitial;
    private String montantpuvert ;
    private String  datecomp;
    private String  dateecha;

    public String getDatecomp() {
        return datecomp;
    }

    public void setDatecomp(String datecomp) {
        this.datecomp = datecomp;
    }

    public String getDateecha() {
        return dateecha;
    }

    public void setDateecha(String dateecha) {
        this.dateecha = dateecha;
    }

    /**
     * Argument order is numdoc, typedoc, description, montantinitial, montantpuvert, datecomp,
     * dateecha; swapping two strings compiles silently, so callers must keep this order.
     */
    public detailsoldeFac(String numdoc, String typedoc, String description, String montantinitial, String montantpuvert
    , String  datecomp,String  dateecha) {
        this.numdoc = numdoc;
        this.typedoc = typedoc;
        this.description = description;
        this.montantinitial = montantinitial;
        this.montantpuvert = montantpuvert;
        this.datecomp = datecomp;
        this.dateecha = dateecha;
    }

    public String getNumdoc() {
        return numdoc;
    }

    public void setNumdoc(String numdoc) {
        this.numdoc = numdoc;
    }

    public String getTypedoc() {
        return typedoc;
    }

    public void setTypedoc(String typedoc) {
        this.typedoc = typedoc;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getMontantinitial() {
        return montantinitial;
    }

    public void setMontantinitial(String montantinitial) {
        this.montantinitial = montantinitial;
    }

    public String getMontantpuvert() {
        return montantpuvert;
    }

    public void setMontantpuvert(String montantpuvert) {
        this.montantpuvert = montantpuvert;
    }
}
