/*
 * Declares an empty class in the update package, with no members.
 */
package com.sohu.sohucinema.control.update;

public class UpdateManager {
}
