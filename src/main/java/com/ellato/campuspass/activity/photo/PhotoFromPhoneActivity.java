/*
 * Declares an empty class with no fields, methods or superclass.
 */
package com.ellato.campuspass.activity.photo;

public class PhotoFromPhoneActivity {
}
