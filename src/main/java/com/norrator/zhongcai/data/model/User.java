/*
 * Declares User as a subclass of Person that adds no members.
 */
package com.norrator.zhongcai.data.model;

public class User extends Person{
}
