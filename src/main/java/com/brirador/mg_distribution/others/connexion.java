package com.brirador.mg_distribution.others;

/**
 * The server's base address, ending in "/"; the screens append a call's path to it.
 */
public class connexion {
    public static String url = "http://localhost:8080/";
}
