/*
 * Declares an empty class with no fields or methods.
 */
package com.beldanex.generator;

public class CropperImage {
}
