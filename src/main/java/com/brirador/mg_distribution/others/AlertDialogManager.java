package com.brirador.mg_distribution.others;

/**
 * Held by InsertCommande and Info_client; no dialog is shown through it.
 */
public class AlertDialogManager {
}
