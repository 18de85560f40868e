/*
 * Declares an empty public class with no fields or methods.
 */
package com.jaldaren.payment.main.model;

public class  BaseModel {
}
