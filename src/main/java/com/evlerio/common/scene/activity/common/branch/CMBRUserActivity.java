/*
 * Declares an empty class with no members and no declared supertype.
 */
package com.evlerio.common.scene.activity.common.branch;

public class CMBRUserActivity {}
