/*
 * Adds nothing to FiturActivity; exists as a separately startable activity class.
 */
package com.ralrevel.apk.views.fitur;

public class Cari2D extends FiturActivity {
}
