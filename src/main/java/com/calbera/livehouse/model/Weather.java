/*
 * Empty class with no fields or methods.
 */
package com.calbera.livehouse.model;

public class Weather {
}
