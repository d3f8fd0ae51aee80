/*
 * Declares an empty class with no fields, methods or supertype.
 */
package com.evlerio.common.scene.activity.gadget;

public class GGHelpayActivity {
}
