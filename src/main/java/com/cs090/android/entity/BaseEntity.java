/*
 * Declares an empty base type with no fields or methods.
 */
package com.cs090.android.entity;

public class BaseEntity {
}
