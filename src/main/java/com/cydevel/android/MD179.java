/*
 * Declares an empty public class with no fields or methods.
 */
package com.cydevel.android;

public class MD179 {

}
