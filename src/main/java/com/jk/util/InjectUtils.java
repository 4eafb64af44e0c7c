/*
 * Declares an empty utility class with no members or behavior.
 */
package com.jk.util;

public class InjectUtils{
}
