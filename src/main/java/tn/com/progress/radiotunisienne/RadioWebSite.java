/*
 * Declares an empty class with no fields or methods.
 */
package tn.com.progress.radiotunisienne;

public class RadioWebSite {
}
