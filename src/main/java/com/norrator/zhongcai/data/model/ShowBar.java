/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.norrator.zhongcai.data.model;

public class ShowBar {
}
