/*
 * Holds one flag shared by the option-1 handler and MainActivity's layout listener.
 */
package com.lorreZa;

public class AppState {
    // Set by option 1 (edit text) and cleared by MainActivity's layout listener once the keyboard
    // has opened.
    public static boolean editTextPending = false;
}
