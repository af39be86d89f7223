/*
 * Subclass of Pref that adds no members and inherits everything from Pref.
 */
package com.zaltanex.gamesdk.common.pref;

public class OpenIDSPref extends Pref {
}
