package com.brirador.mg_distribution.model;

/**
 * Element type of the catalogue's arrayList in commande; nothing is stored in it.
 */
public class Model {
}
