/*
 * Holds one delivery-side line of a balance detail as strings: document number and type,
 * description, an accounting date, a delivery date and a flag. Two constructors differ only in
 * whether the flag is given; the delivery date is never set by either and comes only from
 * setDateliv.
 */
package com.brirador.mg_distribution.model;

public class detailsoldebl {
    private String numdoc;
    private String typedoc;
        private String decription;
        private String  datecompte;
        private String  dateliv;
        private  String flag;

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getDateliv() {
        return dateliv;
    }

    public void setDateliv(String dateliv) {
        this.dateliv = dateliv;
    }

    public String getDatecompte() {
        return datecompte;
    }

    public void setDatecompte(String datecompte) {
        this.datecompte = datecompte;
    }

    /**
     * The description argument is stored in the field decription and read back through
     * getDecription.
     */
    public detailsoldebl( String numdoc, String typedoc, String description, String datecompte, String flag) {
        this.numdoc = numdoc;
        this.typedoc = typedoc;
        this.decription = description;
        this.datecompte = datecompte;
            this.flag = flag;
    }

        /**
         * Leaves flag and dateliv null, so getFlag returns null unless setFlag is called later.
         */
        public detailsoldebl( String numdoc, String typedoc, String description, String datecompte) {
            this.numdoc = numdoc;
            this.typedoc = typedoc;
            this.decription = description;
            this.datecompte = datecompte;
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

    public String getDecription() {
        return decription;
    }

    public void setDecription(String decription) {
        this.decription = decription;
    }

}
