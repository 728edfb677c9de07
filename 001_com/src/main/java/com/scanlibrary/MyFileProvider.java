/*
 * FileProvider subclass that adds no behavior of its own.
 */
package com.scanlibrary;

import androidx.core.content.FileProvider;

public class MyFileProvider extends FileProvider {
}
