/*
 * Subclasses androidx FileProvider unchanged, inheriting all its behaviour under its own class
 * name.
 */
package com.ps.share;

import androidx.core.content.FileProvider;

public class ShareFileProvider extends FileProvider {
}
