/*
 * Extends FileProvider with no changes, so the library has its own provider class.
 */
package com.welrilio.library.imgsel.utils;

import android.support.v4.content.FileProvider;

public class ISFileProvider extends FileProvider {
}
