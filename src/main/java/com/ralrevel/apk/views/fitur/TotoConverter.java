package com.ralrevel.apk.views.fitur;

/**
 * Adds nothing to FiturActivity; exists as a separately startable activity class.
 */
public class TotoConverter extends FiturActivity {
}
