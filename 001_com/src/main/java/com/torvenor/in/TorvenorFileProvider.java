/*
 * Empty FileProvider subclass: all file-sharing behavior is inherited unchanged, under a class of
 * its own.
 */
package com.torvenor.in;

import androidx.core.content.FileProvider;

public class TorvenorFileProvider extends FileProvider {
}
