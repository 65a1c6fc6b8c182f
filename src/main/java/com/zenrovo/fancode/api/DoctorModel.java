/*
 * Declares an empty public class with no fields or methods.
 */
package com.zenrovo.fancode.api;

public class DoctorModel {

}
