/*
 * Declares an empty public class with no fields or methods.
 */
package com.prilenor;

public class ExtractItemsStandardCallback{}
