/*
 * Declares an empty utility class with no members.
 */
package com.zalvinor.utils;

public class LocationUtil {
}
